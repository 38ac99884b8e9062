/*
 * Login screen. It fills the form from the saved account, checks that both fields are non-empty,
 * saves the account, sends action 2001 through OwnerProcessor, and opens the main tab on success.
 * The extra_from launch value sets the start-up behaviour: 2021 and 2023 show a dialog, 2025 turns
 * off auto-login, and 2019 logs in automatically when the saved account is checked. Both the
 * button and auto-login show progressDialog and post message 0 to a LoginHandler bound to this
 * activity. Back must be pressed twice to exit, with a ResetFlagTask scheduled 3000 ms after the
 * first press.
 */
package cn.raltero.courtyard.module.my.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.CircleImageView;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.my.owner.processor.OwnerProcessor;
import cn.raltero.courtyard.module.my.owner.ui.ResetPasswordActivity;
import cn.raltero.courtyard.util.StringUtil;

import java.util.Timer;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	// 账号
	String userName;
	// 密码
	String password;
	// 本地资料账户
	ArticleItem user = null;
	// 加载头像
	private DefaultImageLoader imageLoader;
	// 头像
	private CircleImageView headImage;
	// 账号与密码栏
	LinearLayout accountLayout;
	LinearLayout pswLayout;
	EditText accountEdit;
	EditText pswEdit;
	// Icon
	private ImageView accountIcon;
	private ImageView pswIcon;
	// 删除按钮
	ImageView accountDel;
	ImageView pswDel;
	
	/**
	 * Static, so it can outlive or belong to another LoginActivity instance; onDestroy dismisses
	 * it only when this activity owns it.
	 */
	static CustomProgressDialog progressDialog;
	
	private TextView registerView;
	private TextView forgotPswView;
	
	private Handler handler = new LoginHandler(this);
	/**
	 * Static flag, so onDestroy resets it to keep a new instance from starting in the pending-exit
	 * state.
	 */
	static Boolean exitPending = false;
	
	/**
	 * Set to false by a back press; onProcessFinish navigates only while it is true.
	 */
	private boolean loginRequested = true; // 手动登录
	private Timer timer;
	private ResetFlagTask exitTask;

	TextWatcher accountWatcher = new PhoneClearWatcher(this);
	TextWatcher pswWatcher = new PasswordClearWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_login);
		Intent intent = getIntent();
		// Any other extra_from value, including 2024, shows nothing at start-up.
		int from = intent.getExtras().getInt("extra_from");
		if(from == 2021) {
			CustomAlterDialog.createDailog(LoginActivity.this, null, null, 
            		getResources().getString(R.string.other_device), 
            		getResources().getString(R.string.ok), null, true);
		} else if(from == 2024) {
			// 不做提示
		} else if(from == 2023) {
			CustomAlterDialog.createDailog(LoginActivity.this, null, null, 
					intent.getExtras().getString("extra_data"), 
            		getResources().getString(R.string.ok), null, true);
		} else if(from == 2025) {
			CommonPrefs.getInstance().setAutoLogin(false);
		}
		
		accountLayout = (LinearLayout) findViewById(R.id.account_layout);
		pswLayout = (LinearLayout) findViewById(R.id.psw_layout);
		forgotPswView = (TextView) findViewById(R.id.forgot_psw);
		Button loginView = (Button) findViewById(R.id.login);
		registerView = (TextView) findViewById(R.id.register);
		accountEdit = (EditText) findViewById(R.id.account_et);
		pswEdit = (EditText) findViewById(R.id.psw_et);
		headImage = (CircleImageView) findViewById(R.id.headImg);
		accountIcon = (ImageView) findViewById(R.id.account_icon);
		accountDel = (ImageView) findViewById(R.id.account_del);
		pswIcon = (ImageView) findViewById(R.id.psw_icon);
		pswDel = (ImageView) findViewById(R.id.psw_del);

		accountEdit.addTextChangedListener(accountWatcher);
		pswEdit.addTextChangedListener(pswWatcher);

		forgotPswView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		pswDel.setOnClickListener(this);
		accountDel.setOnClickListener(this);
		accountEdit.setOnTouchListener(this);
		pswEdit.setOnTouchListener(this);
		loginView.setOnClickListener(this);
		
		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.user_default_110x110, 1,
				ImageType.AVATAR_IMG, false));
		
		timer = new Timer();
		// Runs last because it needs imageLoader, headImage and both edit fields to exist.
		restoreSavedUser(from);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops any pending ResetFlagTask along with the activity.
		timer.cancel();
		exitPending = false;
		// Removes delayed login messages so a queued login cannot run against a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
		if (progressDialog != null && progressDialog.getOwnerActivity() == this) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// 释放图片缓存
		imageLoader.clearCache();
		imageLoader = null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 2020 is not the auto-login code 2019, so coming back to this screen refills the fields
		// but never logs in automatically.
		restoreSavedUser(2020);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// A login response that arrives after a back press therefore no longer opens the
				// main tab.
				loginRequested = false;
				if (!exitPending) {
					exitPending = true;
					showToast(R.string.exit_system);
					if (exitTask != null) {
						// A TimerTask cannot be scheduled twice, so the old task is cancelled and
						// a fresh one is created for each first press.
						exitTask.cancel();
					}
					exitTask = new ResetFlagTask(this);
					timer.schedule(exitTask, 3000);
				} else {
					exitApp();
					finish();
				}
				break;
			}
		}
		// Consumes every back key so the default back handling never runs; other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_psw:
			startActivity(new Intent(this, ResetPasswordActivity.class));
			break;
		case R.id.register:
			Intent registerIntent = new Intent("cn.raltero.courtyard.action.REGISTER");
			startActivity(registerIntent);
		    break;
		case R.id.account_del:
			accountEdit.setText("");
			break;
		case R.id.psw_del:
			pswEdit.setText("");
			break;
		case R.id.login:
			loginRequested = true;
			progressDialog = CustomProgressDialog.createDialog(LoginActivity.this, true, "拼命登录中...");
			progressDialog.show();
			// The 10 ms delay lets the progress dialog appear before the handler message runs.
			handler.sendEmptyMessageDelayed(0, 10);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.account_et:
			accountIcon.setImageResource(R.drawable.login_number_pre);
			pswIcon.setImageResource(R.drawable.login_password_nor);
			accountLayout
					.setBackgroundResource(R.drawable.login_inputbox_pre);
			pswLayout.setBackgroundResource(R.drawable.login_inputbox_nor);
			break;
		case R.id.psw_et:
			accountIcon.setImageResource(R.drawable.login_number_nor);
			pswIcon.setImageResource(R.drawable.login_password_pre);
			accountLayout
					.setBackgroundResource(R.drawable.login_inputbox_nor);
			pswLayout.setBackgroundResource(R.drawable.login_inputbox_pre);
			break;
		}
		// Returns false so the EditText still receives the touch for focus and cursor placement.
		return false;
	}

	// 校验输入，保存账户并发起登录请求
	static void login(LoginActivity activity) {
		activity.userName = activity.accountEdit.getText().toString().trim();
		activity.password = activity.pswEdit.getText().toString().trim();
		if ("".equals(activity.userName)) {
			activity.showToast(R.string.user_name_no_empty);
			progressDialog.dismiss();
		} else if ("".equals(activity.password)) {
			activity.showToast(R.string.user_password_no_empty);
			progressDialog.dismiss();
		} else {
			activity.user.setTitle(activity.userName);
			activity.user.setCover(activity.password);
			activity.user.setChecked(true);
			CommonPrefs.getInstance().saveLoginInfo(activity.user);
			OwnerProcessor processor = OwnerProcessor.getInstance();
			ArticleItem loginUser = new ArticleItem();
			loginUser.setTitle(activity.userName);
			loginUser.setCover(activity.password);
			activity.processNetworkRequest(processor, 2001, loginUser);
		}
	}

	private void restoreSavedUser(int from) {
		String headUrl = CommonPrefs.getInstance().getLastAvatarUrl();
		// An empty value, null or the literal text "null" all fall back to the default avatar.
		if (!"".equals(headUrl) && headUrl != null && !"null".equals(headUrl)) {
			imageLoader.displayImage(headImage, headUrl);
		} else {
			headImage.setImageResource(R.drawable.user_default_110x110);
		}

		user = CommonPrefs.getInstance().getLoginInfo();
		if (user != null && !StringUtil.isBlank(user.getTitle())) {
			accountEdit.setText(user.getTitle());
			accountEdit.setSelection(user.getTitle().length());
			pswEdit.setText(user.getCover());

			// Auto-login waits 1000 ms before posting the same handler message that the login
			// button uses.
			if (user.isChecked() && from == 2019) {//对于自动登录
				progressDialog = CustomProgressDialog.createDialog(LoginActivity.this, true, "拼命登录中...");
				progressDialog.show();
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		} else {
			// Ensures login always has an object to fill when no account was saved.
			user = new ArticleItem();
		}
	}

	@Override
	public final void onProcessFinish(Task req, Response resp) {
		super.onProcessFinish(req, resp);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (resp != null) {
			if (resp.getCode() == 0) {
				if (loginRequested) {// 登陆
					ArticleItem user = (ArticleItem) resp.getData();
					if (user != null) {
						String token = user.getTitle();
						int type = user.getCount();

						// Only types 2, 3 and 5 with a non-empty token continue to the main tab.
						// For example, a type of 4 leaves the user on this screen with no message.
						if (!"".equals(token) && (type == 2 || type == 5 || type == 3)) {
							// 登录成功，跳转至个人计中心
							Intent intent = new Intent(
									"cn.raltero.courtyard.action.MAIN_TAB");
							intent.putExtra("tab_id", "my");
							intent.putExtra("userType", type);
							startActivity(intent);
							finish();
						}
					} else {
						showToast(R.string.action_result_code_not_found);
					}
				}
			} else {
				if (StringUtil.isBlank(resp.getMessage())) {
					showToast(R.string.action_result_code_4001);
				} else {
					showToast(resp.getMessage());
				}
			}
		} else {
			showToast(R.string.action_result_code_4002);
		}
	}
}
