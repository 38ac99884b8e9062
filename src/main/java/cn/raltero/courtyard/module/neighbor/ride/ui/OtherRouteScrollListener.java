/*
 * Scroll listener for the other-route list: a fling pauses the fragment's image loader so loading
 * waits until the list slows, and idle or touch scrolling resumes it.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.widget.AbsListView;

/**
 * 其他路线列表 滚动事件
 * 
 */
final class OtherRouteScrollListener implements AbsListView.OnScrollListener {

	final OtherRouteFragment fragment;

	OtherRouteScrollListener(OtherRouteFragment _fragment) {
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

	/**
	 * Per-frame positions are not needed here; only state changes matter.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
