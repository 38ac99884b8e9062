/*
 * Timer callback that clears LoginActivity's static exitPending flag when it fires.
 */
package cn.raltero.courtyard.module.my.ui;

import java.util.TimerTask;

final class ResetFlagTask extends TimerTask {
	final LoginActivity loginActivity;
	
	ResetFlagTask(LoginActivity activity) {
		this.loginActivity = activity;
	}
	
	@Override
	public final void run() {
		LoginActivity.exitPending = false;
	}

}
