/*
 * Resets a password using a phone number and a confirmation code. The get-code button disables
 * itself and sends task 2004 to RegisterProcessor; on success a Timer runs a CountdownTask every
 * second, and on failure the button is restored. The reset button checks the four fields in order
 * and sends task 0 to ResetPasswordProcessor, whose successful reply closes the screen. onDestroy
 * cancels the timer.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.owner.account.RegisterProcessor;
import cn.raltero.courtyard.module.my.owner.account.ResetPasswordProcessor;
import cn.raltero.courtyard.util.SimCardInfo;
import cn.raltero.courtyard.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码
 *
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private Button backBtn,resetBtn;
	/**
	 * Not private, so classes in this package that are given the activity can update it.
	 */
	Button getCodeBtn;
	private TextView titleTv;
	private EditText phoneEt,newPasswordEt,newPasswordAgainEt,confirmCodeEt;
	
	private ResetPasswordProcessor resetModel;
	private CustomProgressDialog progressDialog;
	
	
	@Override
	protected final void onProcessFinish(Task task, Response response) {
		super.onProcessFinish(task, response);
		
		int code = response.getCode();
		
		// Task 0 is the reset request. The dialog is dismissed if showing and the server message
		// is shown either way, but only code 0 finishes the activity.
		if (task.getPriority()==0) {
			if (progressDialog!=null&&progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (code==0) {
				finish();
			}
			showToast(response.getMessage());
		}else if (2004==task.getPriority()) {//发送确认码
			showToast(response.getMessage());
			if (response.getCode() == 0) {
				// First tick one second after success, then one every second; each successful
				// reply replaces timer and countdownTask.
				timer = new Timer();
				timer.schedule(countdownTask = new CountdownTask(this), 1000, 1000);
			}else {
				// On failure the button gets back its original text, full opacity and
				// clickability, undoing what onClick set.
				getCodeBtn.setText(R.string.get_confirmation_code);
				getCodeBtn.getBackground().setAlpha(255);
				getCodeBtn.setClickable(true);
			}
			
		}
	}
	@Override
	public void onClick(View v) {
		String str1;
		String str2;
		String str3;
		String str4;
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;

		case R.id.getConfirmationCode:
			str1 = phoneEt.getText().toString().trim();
		
			// A blank phone sends nothing and leaves the button enabled.
			if (!StringUtil.isBlank(str1)) {
				getCodeBtn.getBackground().setAlpha(150);
				getCodeBtn.setText(R.string.confirmation_code_resend);
				getCodeBtn.setClickable(false);
				submitRequest(RegisterProcessor.getInstance(), 2004, str1);
			}
			
			break;
		case  R.id.resetBtn:
			str1 = phoneEt.getText().toString().trim();//phone
			str2 = newPasswordEt.getText().toString().trim();
			str3 = newPasswordAgainEt.getText().toString().trim();
			str4 = confirmCodeEt.getText().toString().trim();
			// Checks run in order and stop at the first failure: phone blank or under 11
			// characters (10 digits fails), new password empty or under 6, repeat empty or
			// different, code empty.
			if (StringUtil.isBlank(str1)||str1.length()<11) {
				showToastRes(R.string.user_name_tips);
			}else if (StringUtil.isBlank(str2)) {
				showToastRes(R.string.input_new_password);
			}else if (str2.length()<6) {
				showToastRes(R.string.password_length_tips);
			}else if(StringUtil.isBlank(str3)){
				showToastRes(R.string.new_password_again);
			}else if(!str3.equals(str2)){
				showToastRes(R.string.password_diff_error);
			}else if (StringUtil.isBlank(str4)) {
				showToastRes(R.string.confirmation_code_tips);
			}else {
				// Phone goes in title, new password in cover and code in summary; the dialog is
				// created after the request is submitted.
				ArticleItem user = new ArticleItem();
				user.setTitle(str1);
				user.setCover(str2);
				user.setSummary(str4);
				submitRequest(resetModel, 0, user);
				progressDialog = CustomProgressDialog.createDialog(this, true, "提交中...");
				progressDialog.show();
			}
			break;
		}
	}
	
	Timer timer=null;
	/**
	 * Starting value 60; this class never changes it.
	 */
	int countdown=60;
	TimerTask countdownTask=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_reset_password);
		backBtn = (Button)findViewById(R.id.LButton);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleTv = (TextView)findViewById(R.id.title);
		titleTv.setText(R.string.reset_password);
		getCodeBtn =(Button)findViewById(R.id.getConfirmationCode);
		getCodeBtn.setOnClickListener(this);
		resetBtn = (Button)findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(this);
		phoneEt = (EditText)findViewById(R.id.phoneEt);
		newPasswordEt = (EditText)findViewById(R.id.newPasswordEt);
		newPasswordAgainEt = (EditText)findViewById(R.id.newPasswordAgain);
		confirmCodeEt = (EditText)findViewById(R.id.confirmationCode);
		//自动填充手机号
		SimCardInfo info=new SimCardInfo(this);//存在获取手机号失败的情况
		String tel=info.getPhoneNumber();
		// Prefills only when the SIM reports a non-blank number.
		if (!StringUtil.isBlank(tel)) {
			phoneEt.setText(tel);
		}
		
		resetModel = ResetPasswordProcessor.getInstance();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further countdown ticks once the activity is gone; timer stays null if
		// no code request ever succeeded.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

}
