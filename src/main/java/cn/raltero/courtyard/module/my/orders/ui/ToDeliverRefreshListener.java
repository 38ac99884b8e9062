/*
 * Pull-to-refresh callback for the to-deliver orders fragment. Only the pull-up gesture loads
 * more, by calling the fragment's loadDeliverOrders, and pull-down does nothing here.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

/**
 * 待发货刷新监听类
 */
final class ToDeliverRefreshListener implements
	PullToRefreshBase.OnRefreshListener {
    /**
     * The fragment whose list the pull-up gesture fills.
     */
    final OrdersToDeliverFragment fragment;

    ToDeliverRefreshListener(
	    OrdersToDeliverFragment orderstodeliverfragment) {
	this.fragment = orderstodeliverfragment;
    }

    public final void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
    }

    public final void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
	fragment.getActivity();
	fragment.loadDeliverOrders();
    }
}
