/*
 * Pauses OtherGroupFragment's image loader while its list flings and resumes it on every other
 * scroll state.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.widget.AbsListView;

final class OtherGroupScrollListener implements AbsListView.OnScrollListener {
    final OtherGroupFragment fragment;

    OtherGroupScrollListener(OtherGroupFragment og) {
        fragment = og;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    // 滚动的时候暂停加载图片
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Resume covers both idle and touch scrolling, so rows keep loading pictures except during
        // a fling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {    // 滑动
            fragment.imageLoader.pause();
        } else {
            fragment.imageLoader.resume();
        }
    }
}
