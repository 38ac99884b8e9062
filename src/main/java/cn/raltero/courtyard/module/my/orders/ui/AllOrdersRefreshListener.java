/*
 * Bridges the pull-to-refresh gestures of the all-orders list to OrdersProcessor tasks run through
 * AllOrdersFragment, which receives their results.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

final class AllOrdersRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final AllOrdersFragment fragment;

	AllOrdersRefreshListener(AllOrdersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
		// Pull-down starts task 96001 and pull-up starts task 96002, both on the OrdersProcessor
		// singleton and with no task data.
		OrdersProcessor orderService = OrdersProcessor.getInstance();
		fragment.startTask(orderService, 96001, null);
	}

	@Override
	public final void onPullUpToRefresh(
			PullToRefreshBase refreshView) {
		OrdersProcessor orderService = OrdersProcessor.getInstance();
		fragment.startTask(orderService, 96002, null);
	}

}
