/*
 * Pull-to-refresh callback for the to-pay orders fragment. Pull-up calls the fragment's
 * loadPayOrders, and pull-down is left empty.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

/**
 * 待付款刷新监听类
 *
 */
final  class ToPayRefreshListener implements PullToRefreshBase.OnRefreshListener {
    /**
     * The fragment that loads the orders on pull-up.
     */
    final OrdersToPayFragment fragment;

    ToPayRefreshListener(OrdersToPayFragment orderstopayfragment) {
	this.fragment = orderstopayfragment;
    }

    public final void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
    }

    public final void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
	fragment.getActivity();
	fragment.loadPayOrders();
    }
}
