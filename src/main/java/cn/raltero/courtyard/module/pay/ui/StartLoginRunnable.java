/*
 * Sends the user to the login screen. It stops the push service, turns off auto-login, and then
 * starts the login action from the bridge's activity with extra_from 2023 and the given message as
 * extra_data.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.content.Intent;

import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.service.PushServiceStopper;
import cn.raltero.courtyard.service.UhomePushService;

final class StartLoginRunnable implements Runnable {
	final JsBridge bridge;
	private final String msg;

	StartLoginRunnable(JsBridge bridge, String msg) {
		this.bridge = bridge;
		this.msg = msg;
	}

	@Override
	public final void run() {
		PushServiceStopper.stopPushService(UHomeApp.getInstance(),
				UhomePushService.class,
				"cn.raltero.courtyard.service.UhomePushService");
		CommonPrefs.getInstance().setAutoLogin(false);
		Intent intent = new Intent("cn.raltero.courtyard.action.LOGIN");
		intent.putExtra("extra_from", 2023);
		intent.putExtra("extra_data", msg);
		bridge.activity.startActivity(intent);
	}
}
