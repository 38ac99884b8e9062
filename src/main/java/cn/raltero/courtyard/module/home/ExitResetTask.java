/*
 * Timer task that runs on the timer's thread once its delay has passed and clears
 * VisitorHomeActivity's static exit flag, so the next back press only warns again.
 */
package cn.raltero.courtyard.module.home;

import java.util.TimerTask;

/**
 * @ClassName: ExitResetTask
 * @Description: 退出重置定时任务
 */
final class ExitResetTask extends TimerTask {
	
	final VisitorHomeActivity activity;
	
	ExitResetTask(VisitorHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		VisitorHomeActivity.exitPending = false;
	}
}
