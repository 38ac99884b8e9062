/*
 * Pull-to-refresh listener for the order list: pulling down reloads with request code 94008, and
 * pulling up asks for the next page with code 94015. It reads and advances the activity's page
 * counter and orders list directly, so the listener and the activity share that paging state.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase.OnRefreshListener;

/**
 * 商机频道订单列表界面，列表刷新监听器
 */
final class OrderListRefreshListener implements OnRefreshListener{

    final  OrderListActivity  activity;

    OrderListRefreshListener (OrderListActivity atv) {
        activity = atv;
    }

    @Override
    public final void onPullDownToRefresh (PullToRefreshBase refreshView) {
        activity.sendRequest(activity.businessService, 94008, null);
    }

    @Override
    public final void onPullUpToRefresh (PullToRefreshBase refreshView) {
        // With no orders loaded, pull-up only completes the refresh.
        if (activity.orders != null && activity.orders.size() > 0) {
            // Pages hold 15 rows, so a short last page means nothing is left: with page 2 and 27
            // orders, 30 > 27 and paging stops; with 30 orders, 30 > 30 is false and page 3 is
            // requested.
            if (activity.page * 15 > activity.orders.size()) {
                // 页数*15 大于已加载的数据量，全部数据加载完毕
                activity.refreshListView.onPullUpRefreshComplete();
            }
            else {
                activity.page += 1;
                activity.sendRequest(activity.businessService, 94015, activity.page);
                Logger.debug("OrderListActivity", "请求本地数据第" + activity.page + "页");
            }

        }
        else {
            activity.refreshListView.onPullUpRefreshComplete();
        }
    }

}
