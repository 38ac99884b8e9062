/*
 * Scroll listener for the route list: entering a fling pauses the fragment's image loader, and any
 * other scroll state, whether idle or touch scrolling, resumes it.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.widget.AbsListView;

/**
 * 路线列表滚动事件
 * 
 */
final class RouteListScrollListener implements AbsListView.OnScrollListener {

	final RouteListFragment fragment;

	RouteListScrollListener(RouteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// 快速滑动时暂停加载图片，否则恢复
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			fragment.imageLoader.pause();
		} else {
			fragment.imageLoader.resume();
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
