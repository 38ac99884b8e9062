/*
 * Listens to the logout confirmation dialog: confirming stops the push service and then submits
 * the logout task on SettingActivity, and cancelling does nothing.
 */
package cn.raltero.courtyard.module.my.setting;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.module.my.owner.account.LogoffProcessor;
import cn.raltero.courtyard.service.PushServiceStopper;
import cn.raltero.courtyard.service.UhomePushService;

// 退出事件
final class LogoutDialogListener implements OnDailogListener {
	final SettingActivity activity;
	LogoutDialogListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPositiveButton() {
		PushServiceStopper.stopPushService(activity, UhomePushService.class,
				"cn.raltero.courtyard.service.UhomePushService");
		// SettingActivity is registered as a LogoffProcessor listener, and its onCountLoaded
		// callback is what moves the user to the login screen.
		SettingActivity.requestLogout(activity, LogoffProcessor.getInstance());
	}

	@Override
	public final void onNegativeButton() {

	}
}
