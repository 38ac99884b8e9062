/*
 * Pauses MyGroupFragment's list image loader during a fling and resumes it for any other scroll
 * state.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.widget.AbsListView;

final class MyGroupScrollListener implements AbsListView.OnScrollListener {
    final MyGroupFragment fragment;

    MyGroupScrollListener(MyGroupFragment mg) {
        fragment = mg;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    // 滚动的时候暂停加载图片
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle and touch scrolling both resume loading, so only fast flings skip image work.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {    // 滑动
            fragment.imageLoader.pause();
        } else {
            fragment.imageLoader.resume();
        }
    }
}
