/*
 * Runs on the UI thread once per timer tick: it shows the current count in the code button, dims
 * the button, then decrements; once the count drops below zero it stops the timer and task and
 * restores the button.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import cn.raltero.courtyard.R;

// 倒计时
final class CountdownTickRunnable implements Runnable {
	final CountdownTask task;
	CountdownTickRunnable(CountdownTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.getCodeBtn.setText(String.format(task.activity.getResources().getString(R.string.confirmation_code_resend_num),task.activity.countdown));
		task.activity.getCodeBtn.getBackground().setAlpha(150);
		task.activity.countdown--;
		// The value is shown before decrementing, so a count starting at 60 displays 60 down to 0,
		// and the reset happens on the tick that shows 0.
		if(task.activity.countdown < 0){
			task.activity.timer.cancel();
			task.activity.countdownTask.cancel();
			task.activity.getCodeBtn.setText(R.string.get_confirmation_code);
			task.activity.getCodeBtn.getBackground().setAlpha(255);
			task.activity.getCodeBtn.setClickable(true);
		}
	}
}
