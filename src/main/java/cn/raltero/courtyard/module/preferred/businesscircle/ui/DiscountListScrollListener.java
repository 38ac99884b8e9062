/*
 * Pauses the fragment's image loader while the discount list is flinging and resumes it for every
 * other scroll state, so images load only while the list is touch-scrolled or still. The per-item
 * onScroll callback is left empty.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.widget.AbsListView;

/**
 * 优惠滚动事件
 *
 */
final class DiscountListScrollListener implements AbsListView.OnScrollListener {

    final DiscountBusinessListFragment fragment;

    /**
     * 构造函数
     * @param fragment 优惠片段
     */
    DiscountListScrollListener(DiscountBusinessListFragment fragment) {

        this.fragment = fragment;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AbsListView.OnScrollListener#onScroll(
     * android.widget.AbsListView,
     * int,
     * int,
     * int)
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
     */
    @Override
    public final void onScrollStateChanged(AbsListView arg0, int scrollState) {

        // Only SCROLL_STATE_FLING pauses. SCROLL_STATE_IDLE and SCROLL_STATE_TOUCH_SCROLL both
        // fall through to resume.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            fragment.imageLoader.pause();
        } else {
            fragment.imageLoader.resume();
        }
    }
}
