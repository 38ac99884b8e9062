/*
 * Scroll listener for the seller detail list that pauses the activity's image loader during a
 * fling and resumes it for any other scroll state, so image loading waits until the list slows or
 * stops.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 商机频道店铺详情界面，滑动监听器事件
 */
final class SellerDetailScrollListener implements OnScrollListener{

    final  SellerDetailActivity  activity;

    SellerDetailScrollListener (SellerDetailActivity aty) {
        activity = aty;
    }

    @Override
    public final void onScrollStateChanged (AbsListView view, int scrollState) {
        // 当滚动屏幕不进行加载图片
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            activity.imageLoader.pause();
        }
        else {
            activity.imageLoader.resume();
        }
    }

    /**
     * Scroll positions are not used; only state changes matter here.
     */
    @Override
    public final void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
