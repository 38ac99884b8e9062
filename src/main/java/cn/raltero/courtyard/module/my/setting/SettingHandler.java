/*
 * Handles messages on the looper it was created on: what 0 opens login and closes settings, and
 * any other value shows a toast.
 */
package cn.raltero.courtyard.module.my.setting;

import android.os.Handler;
import android.os.Message;

final class SettingHandler extends Handler {
	final SettingActivity activity;
	SettingHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			SettingActivity.openLogin(activity);
		} else {
			activity.showToast("");
		}
	}
}
