/*
 * Registration screen that validates phone, password and nickname, then runs a chain of server
 * requests told apart by their codes. Code 2002 checks the phone, 2003 checks the nickname, 2005
 * registers and 2001 logs in. Results arrive in onRequestResult, which starts the next request on
 * success, so the order is 2002, 2003, 2005, 2001. The flags phoneVerified and toRegister let a
 * phone check started in onCreate finish without going further, while a check started by the
 * register button goes on to 2003. Form values collect in the shared user object, which the
 * community picker also fills, and that same object is sent to register and to log in.
 */
package cn.raltero.courtyard.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomAlterListDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.ui.WebHtmlActivity;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.home.search.ui.SearchActivity;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.NamedType;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.my.owner.account.RegisterProcessor;
import cn.raltero.courtyard.util.NetworkUtil;
import cn.raltero.courtyard.util.SimCardInfo;
import cn.raltero.courtyard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private Button loginButton;
	private TextView titleTv;
	private Button registerBtn;
	private EditText phoneEt;
	private EditText passwordEt;
	private EditText passwordAgainEt;
	private EditText nickNameEt;
	private TextView chooseCommunityTv;
	private CustomProgressDialog progressDialog;
	
	/**
	 * Holds the form data: title gets the phone, cover the password, author the nickname and link
	 * the chosen community id. The object is passed unchanged to the 2005 and 2001 requests.
	 */
	ArticleItem user;
	private TextView protocolTv = null;
	RegisterProcessor ownerRepo;
	/**
	 * Set only by a successful 2002 result and cleared by a failed one. It decides whether the
	 * register button starts the chain at 2002 or at 2003.
	 */
	private boolean phoneVerified = false;
	/**
	 * False only while a register click is waiting for its 2002 result. That result sets it back
	 * to true and, on success, sends 2003.
	 */
	boolean toRegister = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_register);
		user = new ArticleItem();
		ownerRepo = RegisterProcessor.getInstance();

		loginButton = (Button) findViewById(R.id.LButton);
		titleTv = (TextView) findViewById(R.id.title);
		registerBtn = (Button) findViewById(R.id.registerButton);
		phoneEt = (EditText) findViewById(R.id.phoneNumEt);
		passwordEt = (EditText) findViewById(R.id.password_et);
		passwordAgainEt = (EditText) findViewById(R.id.password_again_et);
		nickNameEt = (EditText) findViewById(R.id.nickNameEt);
		chooseCommunityTv = (TextView) findViewById(R.id.choose_commuity);
		protocolTv = (TextView) findViewById(R.id.protocol);

		loginButton.setVisibility(View.VISIBLE);
		titleTv.setText(R.string.rigster_str2);
		loginButton.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		protocolTv.setOnClickListener(this);
		chooseCommunityTv.setOnClickListener(this);
		
		// A number read from the SIM is filled in and checked at once. "+86" is dropped by cutting
		// the first three characters, so "+8612345678901" becomes "12345678901". This 2002 request
		// runs with toRegister true, so its success only sets phoneVerified.
		SimCardInfo simCardInfo = new SimCardInfo(this);
		String phoneNumber = simCardInfo.getPhoneNumber();
		if (!StringUtil.isBlank(phoneNumber)) {
			if (phoneNumber.contains("+86")) {
				phoneNumber = phoneNumber.substring(3, phoneNumber.length());
			}
			phoneEt.setText(phoneNumber);
			Logger.debug("", phoneNumber);
			sendRequest(ownerRepo, 2002, phoneNumber);
		}
		
		phoneEt.addTextChangedListener(new PhoneInputWatcher(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Result of the community search opened with 9003. On RESULT_OK, the chosen community's
		// name is shown and its id is stored in the user's link, which the register click checks.
		case 9003:
		if (resultCode == RESULT_OK) {
			Bundle extras = intent.getExtras();
			NamedType namedType = (NamedType)extras.get("community");
			chooseCommunityTv.setText(namedType.getName());
			
			user.setLink(Integer.toString(namedType.getId()));
		}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerButton:
			// The checks run in order and stop at the first failure with an alert. The phone must
			// be non-blank and exactly 11 characters. The passwords must be non-blank, equal and
			// at least 6 characters. Finally, the nickname must not be empty.
			boolean ok = false;
			String phone = phoneEt.getText().toString().trim();
			if (StringUtil.isBlank(phone)) {
				showAlert(R.string.verify_phone_num, R.string.user_name_tips);
			} else if (phone.length() != 11) {
				showAlert(R.string.verify_phone_num, R.string.phone_num_error);
			} else {
				user.setTitle(phone);
				ok = true;
			}
			if(ok){
				String password = passwordEt.getText().toString().trim();
				String passwordAgain = passwordAgainEt.getText().toString().trim();
				boolean condit = false;
				if (StringUtil.isBlank(password) || StringUtil.isBlank(passwordAgain)) {
					showAlert(R.string.verify_password, R.string.user_password_no_empty);
				} else  if (!password.equals(passwordAgain)) {
					showAlert(R.string.verify_password, R.string.password_diff_error);
				} else if (password.length() < 6) {
					showAlert(R.string.verify_password, R.string.password_length_tips);
				} else {
					user.setCover(password);
					condit = true;
				}
				if(condit){
					String nickName = nickNameEt.getText().toString().trim();
					condit = StringUtils.isEmpty(nickName) ? false : true;
					if(condit){
						// The nickname stored in the user is normalized, while the 2003 request
						// sends only the trimmed text.
						user.setAuthor(StringUtils.normalize(nickNameEt.getText().toString()));
					}else{
						showAlert(R.string.verify_nick_name, R.string.nick_name_error);
					}
					if(condit){
						// A missing community only produces a toast; the requests below still go
						// out.
						if (StringUtil.isBlank(user.getLink())) {
							showToast(R.string.select_community_tips);
						}
						// If the phone is already verified, the chain starts at the nickname
						// check. Otherwise toRegister is cleared so that the 2002 result carries
						// on to 2003.
						if (phoneVerified) {
							if (NetworkUtil.isConnected(RegisterActivity.this)) {
								progressDialog.show();
								sendRequest(ownerRepo, 2003, nickNameEt.getText().toString().trim());
							} else {
								showToast(R.string.net_error_str);
							}
						} else {
							if (NetworkUtil.isConnected(RegisterActivity.this)) {
								progressDialog.show();
								toRegister = false;
								sendRequest(ownerRepo, 2002, phoneEt.getText().toString().trim());
							} else {
								showToast(R.string.net_error_str);
							}
						}
					}
				}
			}
			break;

		case R.id.LButton:
			// Goes to login tagged with extra_from 2020 and closes this screen.
			Intent i = new Intent("cn.raltero.courtyard.action.LOGIN");
			i.putExtra("extra_from", 2020);
			startActivity(i);
			finish();
			finish();
			break;
		case R.id.choose_commuity:
			openCommunitySearch();
			break;
		case R.id.protocol:
			Intent intent = new Intent(RegisterActivity.this, WebHtmlActivity.class);
			intent.putExtra("url", "http://www.app.example/protocol/register.html");
			intent.putExtra("title", getResources().getString(R.string.protocol_title));
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Passes the partly filled user and come-from 2005 to the search. Request code 9003 routes its
	 * answer to onActivityResult.
	 */
	private void openCommunitySearch() {
		// 打开选择小区界面
		Intent intent = new Intent(this, SearchActivity.class);
		// 将用户信息传递进去
		intent.putExtra("extra_data", user);
		intent.putExtra("extra_come_from", 2005);
		startActivityForResult(intent, 9003);		
	}
	/**
	 * Houses from an 8888 answer. The dialog labels are built from this list in the same order, so
	 * a position in the dialog matches the entry here.
	 */
	List houseList = null;
	@Override
	protected final void onRequestResult(Task task, Response response) {
		super.onRequestResult(task, response);
		// Each case is a request code matched against task.getPriority().
		switch (task.getPriority()) {
		// Login result: a non-null user whose title is not empty opens the main tab on "my",
		// passes its count as userType and closes registration. An empty title leads to nothing
		// further.
		case 2001:
			progressDialog.dismiss();
			if (response != null) {
				if (response.getCode() == 0) {
					ArticleItem user = (ArticleItem) response.getData();
					if (user == null) {
						showToast(R.string.action_result_code_not_found);
					} else {
						if (!"".equals(user.getTitle())) {
							int userType = user.getCount();

							Intent intent = new Intent("cn.raltero.courtyard.action.MAIN_TAB");
							intent.putExtra("tab_id", "my");
							intent.putExtra("userType", userType);

							startActivity(intent);
							finish();
						}
					}
				} else {
					showToast(response.getMessage());
				}
			} else {
				showToast(R.string.action_result_code_4002);
			}
			break;
		// Phone check: any failure clears phoneVerified, resets toRegister and closes the progress
		// dialog. Success marks the phone verified and goes on to the nickname check only when a
		// register click is waiting.
		case 2002: 
			if(response.getCode() != 0){
				phoneVerified = false;
				toRegister = true;
				if(response.getCode() == 4004){
					showAlert(R.string.verify_fail_str, R.string.action_result_code_4004);
				}else{
					showAlert(R.string.verify_fail_str, response.getMessage());
				}
				if(this.progressDialog.isShowing()){
					this.progressDialog.dismiss();
				}
				return;
			}
			phoneVerified = true;
			if(!toRegister){
				toRegister = true;
				if (NetworkUtil.isConnected(RegisterActivity.this)) {
					sendRequest(ownerRepo, 2003, nickNameEt.getText().toString().trim());
				} else {
					progressDialog.dismiss();
					showToast(R.string.net_error_str);
				}
			}
			break;
		// Nickname check: on success, registration with 2005 is sent only if phoneVerified is set.
		// Otherwise the dialog closes and a phone-exists alert is shown.
		case 2003: 
			if(response.getCode() != 0){
				this.progressDialog.dismiss();
				if(response.getCode() == 4004){
					showAlert(R.string.verify_fail_str, R.string.action_result_code_4004);
				}else{
					showAlert(R.string.verify_fail_str, response.getMessage());
				}
				return;
			}
			if(phoneVerified){
				if (NetworkUtil.isConnected(RegisterActivity.this)) {
					sendRequest(ownerRepo, 2005, user);
				} else {
					progressDialog.dismiss();
					showToast(R.string.net_error_str);
				}
			}else{
				progressDialog.dismiss();
				showAlert(R.string.verify_fail_str, R.string.phone_num_exit_str);
			}
			break;
		// Registration result: 9999 reveals the community row and opens the search, and 8888 lists
		// houses to pick through DoorSelectListener. Other non-zero codes show an alert. Code 0
		// marks the user checked, saves it as login info and logs in with 2001.
		case 2005: 
			progressDialog.dismiss();
			if(response.getCode() == 9999){
				RelativeLayout chooseLayout = (RelativeLayout)findViewById(R.id.choose_layout);
				chooseLayout.setVisibility(View.VISIBLE);
				openCommunitySearch();
			}else if(response.getCode() == 8888){
				houseList = (List)response.getData();
				List<String> houselist_temp = new ArrayList<String>();
				for (AdvertGroup article : (List<AdvertGroup>)houseList) {
					houselist_temp.add(article.getName());
				}
				CustomAlterListDialog.createDailog(RegisterActivity.this,
						new DoorSelectListener(this), R.string.choose_house, houselist_temp,
						true);
			}else{
				if(response.getCode() != 0){
					if(response.getCode() == 4004){
						showAlert(R.string.register_fail_str, R.string.action_result_code_4004);
					}else{
						showAlert(R.string.register_fail_str, response.getMessage());
					}
					return;
				}
				user.setChecked(true);
				CommonPrefs.getInstance().saveLoginInfo(user);
				if (NetworkUtil.isConnected(RegisterActivity.this)) {
					progressDialog.show();
					sendRequest(LoginProcessor.getInstance(), 2001, user);
				} else {
					showToast(R.string.net_error_str);
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The progress dialog is created on the first resume. Clicks and results use that one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(RegisterActivity.this, true,
					getResources().getString(R.string.loading));
		}
	}

	/**
	 * Does nothing when no view has focus, since the window token comes from the focused view.
	 */
	void hideKeyboard() {
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Both overloads show a one-button alert with an empty second label. This one resolves the
	 * message from a resource id, while the other takes ready text such as a server message.
	 */
	private void showAlert(int title,int info) {
		CustomAlterDialog.createDailog(RegisterActivity.this, null, getResources().getString(title), getResources().getString(info), 
				getResources().getString(R.string.ok_btn),"",true);
	}
	
	private void showAlert(int title,String info) {
		CustomAlterDialog.createDailog(RegisterActivity.this, null, getResources().getString(title), info, 
				getResources().getString(R.string.ok_btn),"",true);
	}

}
