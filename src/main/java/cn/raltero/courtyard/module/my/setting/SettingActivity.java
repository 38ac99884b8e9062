/*
 * Settings screen that links to password change and the about page, offers an update from a cached
 * version record, and handles logout. In onCreate the cached OptionItem decides whether the
 * version row is clickable; clicking it shows an update dialog, and confirming that dialog
 * downloads the package through ApkDownloader. Logout confirmation goes through
 * LogoutDialogListener, which calls requestLogout. From onCreate to onDestroy the activity is a
 * LogoffProcessor listener, and its onCountLoaded sends message 0 to SettingHandler, which opens
 * login. The activity is also its own click listener and update-dialog listener.
 */
package cn.raltero.courtyard.module.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.BaseProcessor;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.model.OptionItem;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.my.owner.account.LogoffProcessor;
import cn.raltero.courtyard.module.my.owner.ui.UpdatePasswordActivity;
import cn.raltero.courtyard.util.ApkDownloader;
import cn.raltero.courtyard.util.SdCardUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		OnDailogListener,NotificationCountListener {
	private Button backButton,quitButton;
	private TextView titleView,updatePswView,versionView,versionTipsView,aboutUsView;

	/**
	 * Read in onCreate and may be null; with null, no update dialog is shown and onPositiveButton
	 * does nothing.
	 */
	private OptionItem versionInfo = null;

	/**
	 * Package-level static helper that LogoutDialogListener uses to submit the processor's task on
	 * this activity, with priority 0 and no data.
	 */
	static Task requestLogout(SettingActivity activity, BaseProcessor processor) {
		return activity.submitTask(processor, 0, null);
	}

	/**
	 * Starts login through an implicit action tagged with extra_from 2020, then finishes settings
	 * so back does not return here.
	 */
	static void openLogin(SettingActivity activity) {
		Intent intent = new Intent("cn.raltero.courtyard.action.LOGIN");
		intent.putExtra("extra_from", 2020);
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_setting);
		versionInfo = CommonPrefs.getInstance().getVersionInfo();
		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView) findViewById(R.id.title);
		updatePswView = (TextView) findViewById(R.id.update_psw);
		versionView = (TextView) findViewById(R.id.version_tv);
		versionTipsView = (TextView) findViewById(R.id.version_tips);
		aboutUsView = (TextView) findViewById(R.id.about_us);
		quitButton = (Button) findViewById(R.id.quit);
		titleView.setText(R.string.setting);
	    backButton.setVisibility(View.VISIBLE);
		updatePswView.setOnClickListener(this);
		aboutUsView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		quitButton.setOnClickListener(this);
		// Paired with removeListener in onDestroy so the singleton processor stops calling into
		// this activity once it is destroyed.
		LogoffProcessor.getInstance().addListener(this);
		
		// Example: cached code 12 with installed code 12 marks the version as latest and leaves
		// the row without a click listener, while cached code 13 makes it clickable. A null record
		// also makes it clickable, but the click then shows nothing.
		if(versionInfo != null && versionInfo.code <= SdCardUtil.getVersionCode(this)) {
			versionTipsView.setBackgroundDrawable(null);
			versionTipsView.setText(R.string.version_lastest);
		}else{
			versionView.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogoffProcessor.getInstance().removeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.update_psw:
			startActivity(new Intent(SettingActivity.this,UpdatePasswordActivity.class));
			break;
		case R.id.about_us:
			startActivity(new Intent(SettingActivity.this,AboutUsActivity.class));
			break;
		case R.id.quit:
			// 退出
			String btn = getResources().getString(R.string.cancel);
			// The logout dialog gets its own listener, so this activity's onPositiveButton only
			// serves the update dialog.
			boolean flag = true;
			CustomAlterDialog.createDailog(this, new LogoutDialogListener(this),
					getResources().getString(R.string.quit_login),
					getResources().getString(R.string.exit),
					getResources().getString(R.string.ok), btn,
					flag);
			break;
		case R.id.version_tv:
			String cancelStr = null;
			boolean mandatoryFlag = false;
			// With sort 0 the dialog gets cancel text and true as its last argument; any other
			// sort, or a null record, leaves cancel text null and passes false.
			if (versionInfo != null && versionInfo.sort == 0) {
				cancelStr = getResources().getString(R.string.cancel_btn);
			} else {
				mandatoryFlag = true;
			}
			// Checked again at click time so the dialog appears only when the cached version is
			// newer than the installed one.
			if (versionInfo != null
					&& versionInfo.code > SdCardUtil.getVersionCode(this)) {
				CustomAlterDialog.createDailog(this, this, versionInfo.name,
						versionInfo.label, getResources().getString(R.string.version_update), cancelStr,
						!mandatoryFlag);
				CustomAlterDialog.setTextGravityLeft();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPositiveButton() {
		if (versionInfo != null) {
			// getExternalFilesDir returns null when shared storage is unavailable, so the download
			// falls back to internal files storage.
			if (getExternalFilesDir(null) != null) {
				ApkDownloader.download(versionInfo, getExternalFilesDir(null),
						this, handler);
				
			} else {
				ApkDownloader.download(versionInfo, getFilesDir(), this,
						handler);
			}
		}	
	}

	@Override
	public void onNegativeButton() {
		
	}

	/**
	 * Built during activity construction with Handler's default constructor, so it is bound to
	 * that thread's looper; ApkDownloader also receives it.
	 */
	private Handler handler = new SettingHandler(this);

	/**
	 * The count is ignored, and message 0 is always sent, which SettingHandler turns into opening
	 * login.
	 */
	@Override
	public final void onCountLoaded(int count) {
		handler.sendEmptyMessage(0);
	}
}
