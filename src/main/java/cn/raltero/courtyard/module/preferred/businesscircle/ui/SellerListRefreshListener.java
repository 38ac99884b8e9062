/*
 * Pull-to-refresh listener for the seller list fragment: pulling down reloads with request code
 * 94002, and pulling up requests the next page with code 94011. The loaded list is the static
 * SellerBusinessListFragment.orders, while the page counter lives on the fragment instance.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase.OnRefreshListener;

/**
 * 商机频道首页，商家列表刷新监听器
 */
final class SellerListRefreshListener implements OnRefreshListener{

    final  SellerBusinessListFragment  fragment;

    SellerListRefreshListener (SellerBusinessListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onPullDownToRefresh (PullToRefreshBase refreshView) {
        fragment.sendRequest(fragment.businessService, 94002, null);
    }

    @Override
    public final void onPullUpToRefresh (PullToRefreshBase refreshView) {

        // With no loaded sellers there is nothing to page from, so pull-up only closes the refresh
        // indicator.
        if (SellerBusinessListFragment.orders != null && SellerBusinessListFragment.orders.size() > 0) {
            // Same 15-row page rule: page 1 with 12 loaded rows gives 15 > 12, so loading stops;
            // with 15 rows, page 2 is requested.
            if (fragment.page * 15 > SellerBusinessListFragment.orders.size()) {
                // 页数*15 大于已加载的数据量，全部数据加载完毕
                fragment.refreshListView.onPullUpRefreshComplete();
            }
            else {
                fragment.page += 1;
                fragment.sendRequest(fragment.businessService, 94011, fragment.page);
                Logger.debug("SellerBusinessListActivity", "请求本地数据第" + fragment.page + "页");
            }

        }
        else {
            fragment.refreshListView.onPullUpRefreshComplete();
        }
    }
}
