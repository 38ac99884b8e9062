/*
 * Scroll listener for the own-route list that throttles image loading: when the list starts a
 * fling it pauses the fragment's image loader, and any other scroll state resumes it.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.widget.AbsListView;

/**
 * 我的路线列表 滚动事件
 * 
 */
final class MyRouteScrollListener implements AbsListView.OnScrollListener {

	final MyRouteFragment fragment;

	MyRouteScrollListener(MyRouteFragment _fragment) {
		this.fragment = _fragment;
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
