/*
 * Whenever any message arrives, this runs LoginActivity's static login step on the handler's
 * looper for the activity it was built with.
 */
package cn.raltero.courtyard.module.my.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message, whatever its contents, to LoginActivity.login.
 */
final class LoginHandler extends Handler {
	final LoginActivity loginActivity;
	
	LoginHandler(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		LoginActivity.login(loginActivity);
	}
	
}
