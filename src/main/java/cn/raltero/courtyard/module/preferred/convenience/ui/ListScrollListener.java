/*
 * Attached to a ConvenListFragment's list. Each scroll-state change reads the fragment's
 * imageLoader field, so that loader must be set before the list can scroll.
 */
package cn.raltero.courtyard.module.preferred.convenience.ui;

import android.widget.AbsListView;

/**
 * Pauses the fragment's image loading during a fling and resumes it otherwise.
 */
final class ListScrollListener implements AbsListView.OnScrollListener {

	final ConvenListFragment fragment;

	ListScrollListener(ConvenListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Left empty because only scroll-state changes matter here.
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle and touch scrolling both resume loading; only a fling pauses it.
		if (scrollState == SCROLL_STATE_FLING) {
			fragment.imageLoader.pause();
		} else {
			fragment.imageLoader.resume();
		}
	}
}
