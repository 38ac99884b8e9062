/*
 * Runs on the Timer's background thread and only posts one CountdownTickRunnable per tick to the
 * activity's UI thread.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
	final ResetPasswordActivity activity;
	CountdownTask(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.runOnUiThread(new CountdownTickRunnable(this));
	}
}
