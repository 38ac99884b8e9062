/*
 * Scroll listener for the seller list fragment that stops the fragment's image loader while the
 * list is flung and resumes it on idle or touch scrolling; per-frame scroll positions are ignored.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * 商机频道美食推荐界面，美食列表滑动监听器事件
 */
final class SellerListScrollListener implements OnScrollListener{


    final  SellerBusinessListFragment  fragment;

    SellerListScrollListener (SellerBusinessListFragment frag) {
        fragment = frag;
    }

    @Override
    public final void onScrollStateChanged (AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            // 当滚动屏幕不进行加载图片
            fragment.imageLoader.pause();
        }
        else {
            fragment.imageLoader.resume();
        }
    }

    @Override
    public final void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
