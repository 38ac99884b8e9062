/*
 * When run, sends request 97003 to PayProcessor through the activity's sendRequest, passing the
 * activity's requestId as it stands at run time.
 */
package cn.raltero.courtyard.module.pay.ui;

import cn.raltero.courtyard.module.pay.request.PayProcessor;

final class PrepayRunnable implements Runnable {
	PrepayRunnable(PayMethodSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.sendRequest(PayProcessor.getInstance(),
				97003, activity.requestId);
	}

	final PayMethodSelectActivity activity;
}
