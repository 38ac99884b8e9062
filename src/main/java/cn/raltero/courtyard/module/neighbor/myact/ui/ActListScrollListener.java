/*
 * Pauses ActListActivity's list image loader during a fling and resumes it on any other scroll
 * state, using the loader instance the activity holds.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.widget.AbsListView;

final class ActListScrollListener implements AbsListView.OnScrollListener {
    final ActListActivity activity;

    ActListScrollListener(ActListActivity act) {
        activity = act;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    // 滚动的时候暂停加载图片
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only SCROLL_STATE_FLING pauses loading. Idle and touch scrolling both resume it, so rows
        // dragged into view still get their pictures.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {    // 滑动
            activity.imageLoader.pause();
        } else {
            activity.imageLoader.resume();
        }
    }
}
