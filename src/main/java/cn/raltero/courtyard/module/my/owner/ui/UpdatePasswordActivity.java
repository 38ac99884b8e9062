/*
 * Changes the logged-in user's password. onCreate loads the login info from CommonPrefs. On
 * submit, the old password is checked against that record's cover field, the new one is validated,
 * and task 0 goes to UpdatePasswordProcessor. Any reply dismisses the progress dialog; code 0
 * shows a saved message and closes the screen, and any other code shows a load-failure message.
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
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.owner.account.UpdatePasswordProcessor;

/**
 * 修改密码
 *
 */
public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener{
	private Button backBtn,resetBtn;
	private TextView titleTv;
	private EditText oldPasswordEt,newPasswordEt,newPasswordAgainEt;
	
	private UpdatePasswordProcessor updateModel;
	/**
	 * Read once in onCreate; its cover is the value the old-password field must equal.
	 */
	private ArticleItem currentUser=null;
	private CustomProgressDialog progressDialog;
	
	
	@Override
	protected final void onProcessFinish(Task task, Response response) {
		super.onProcessFinish(task, response);
		
		int code = response.getCode();
		
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (code==0) {
			showToastRes(R.string.save_ok);
			finish();
		}else {
			showToastRes(R.string.load_data_fail);
		}
	}

	@Override
	public void onClick(View v) {
		String str1;
		String str2;
		String str3;
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;

		case  R.id.resetBtn://提交
			str1 = oldPasswordEt.getText().toString().trim();
			// Order: old password empty, then old password not equal to currentUser's cover (shown
			// with the 403010 message), then the new-password checks: not empty, at least 6
			// characters, repeat present and equal. A 5-character new password, for example, stops
			// at password_length_tips.
			if (StringUtils.isEmpty(str1)) {
				showToastRes(R.string.input_old_password);
			}else if (!str1.equals(currentUser.getCover())) {
				showToastRes(R.string.http_result_code_403010);
			}else {
				str1 = newPasswordEt.getText().toString().trim();
				str2 = newPasswordAgainEt.getText().toString().trim();
				if(StringUtils.isEmpty(str1)){
					showToastRes(R.string.input_new_password);
				}else if (str1.length()<6) {
					showToastRes(R.string.password_length_tips);
				}else if(StringUtils.isEmpty(str2)){
					showToastRes(R.string.new_password_again);
				}else if(!str1.equals(str2)){
					showToastRes(R.string.password_diff_error);
				}else {
					// Only title and cover are set: the account's title from currentUser and the
					// new password.
					ArticleItem user = new ArticleItem();
					user.setTitle(currentUser.getTitle());
					user.setCover(str1);
					submitRequest(updateModel, 0, user);
					
					progressDialog = CustomProgressDialog.createDialog(this, true, "更新密码中...");
					progressDialog.show();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_update_password);
		backBtn = (Button)findViewById(R.id.LButton);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleTv = (TextView)findViewById(R.id.title);
		titleTv.setText(R.string.update_password_title);
		resetBtn = (Button)findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(this);
		oldPasswordEt = (EditText)findViewById(R.id.oldPassword);
		newPasswordEt = (EditText)findViewById(R.id.newPasswordEt);
		newPasswordAgainEt = (EditText)findViewById(R.id.newPasswordAgain);
		currentUser = CommonPrefs.getInstance().getLoginInfo();
		updateModel = UpdatePasswordProcessor.getInstance();
	}
}
