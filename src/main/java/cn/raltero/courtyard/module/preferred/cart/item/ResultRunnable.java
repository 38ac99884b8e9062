/*
 * Carries a task and its response into a Runnable so CartGroupView can post them to its handler
 * and apply them in handleResult on that handler's thread.
 */
package cn.raltero.courtyard.module.preferred.cart.item;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;

final class ResultRunnable implements Runnable {

	final CartGroupView cartView;

	private final Task request;

	private final Response result;

	ResultRunnable(CartGroupView cartView, Task request, Response result) {
		this.cartView = cartView;
		this.request = request;
		this.result = result;
	}

	@Override
	public final void run() {
		cartView.handleResult(request, result);
	}
}
