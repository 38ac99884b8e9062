/*
 * When run, sends request 97005 to PayProcessor through the activity's sendRequest, passing the
 * activity's requestId as read at run time, not at construction.
 */
package cn.raltero.courtyard.module.pay.ui;

import cn.raltero.courtyard.module.pay.request.PayProcessor;

final class QueryOrderRunnable implements Runnable {
	QueryOrderRunnable(PayMethodSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.sendRequest(PayProcessor.getInstance(),
				97005, activity.requestId);
	}

	final PayMethodSelectActivity activity;
}
