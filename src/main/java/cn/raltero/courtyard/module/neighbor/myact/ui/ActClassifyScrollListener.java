/*
 * Pauses the list image loader owned by ActClassifyListFragment while the list flings and resumes
 * it for every other scroll state, so the listener and the fragment share a single loader.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.widget.AbsListView;

final class ActClassifyScrollListener implements AbsListView.OnScrollListener {
    final ActClassifyListFragment fragment;

    ActClassifyScrollListener(ActClassifyListFragment act) {
        fragment = act;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    // 滚动的时候暂停加载图片
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle and finger-drag states both take the resume branch, so images still load while the
        // user drags slowly and stop only during a fling.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            fragment.imageLoader.pause();
        } else {
            fragment.imageLoader.resume();
        }
    }
}
