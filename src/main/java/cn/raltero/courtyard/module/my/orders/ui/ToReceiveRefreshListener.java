/*
 * Pull-to-refresh callback for the to-receive orders fragment. Pull-up calls loadReceiveOrders on
 * the fragment, and pull-down is left empty.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

/**
 * 待收货刷新监听类
 */
final class ToReceiveRefreshListener implements
	PullToRefreshBase.OnRefreshListener {
    /**
     * The fragment that loads the orders on pull-up.
     */
    final OrdersToReceiveFragment fragment;

    ToReceiveRefreshListener(OrdersToReceiveFragment orderstoreceivefragment) {
	this.fragment = orderstoreceivefragment;
    }

    public final void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
    }

    public final void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
	fragment.getActivity();
	fragment.loadReceiveOrders();
    }
}
