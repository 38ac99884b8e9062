/*
 * Handles a login failure reported by the pay page through LegacyJsBridge. It stops the push
 * service, turns off automatic login, then opens the login screen through the LOGIN action and
 * passes along the page's message.
 */
package cn.raltero.courtyard.module.pay.ui;

import android.content.Intent;

import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.service.PushServiceStopper;
import cn.raltero.courtyard.service.UhomePushService;

/**
 * 
 * 登录失败处理操作任务
 */
final class LoginFailureTask implements Runnable {
	final LegacyJsBridge bridge;

	/**
	 * 消息
	 */
	private final String message;

	LoginFailureTask(LegacyJsBridge bridge, String message) {
		this.bridge = bridge;
		this.message = message;
	}

	@Override
	public final void run() {

		PushServiceStopper.stopPushService(UHomeApp.getInstance(), UhomePushService.class, "cn.raltero.courtyard.service.UhomePushService");
		
		// 清除自动登录标志位
		CommonPrefs settings = CommonPrefs.getInstance();
		settings.setAutoLogin(false);
		Intent intent = new Intent("cn.raltero.courtyard.action.LOGIN");
		// extra_data carries the message from the page, and extra_from is fixed at 2023.
		intent.putExtra("extra_from", 2023);
		intent.putExtra("extra_data", message);
		this.bridge.activity.startActivity(intent);

	}

}
