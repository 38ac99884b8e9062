/*
 * Closes the activity held by the given JsBridge when run.
 */
package cn.raltero.courtyard.module.pay.ui;

final class FinishRunnable implements Runnable {
	final JsBridge bridge;

	@Override
	public final void run() {
		bridge.activity.finish();
	}

	FinishRunnable(JsBridge bridge) {
		this.bridge = bridge;
	}
}
