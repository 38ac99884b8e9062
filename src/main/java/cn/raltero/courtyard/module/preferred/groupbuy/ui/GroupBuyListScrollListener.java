/*
 * Pauses the list screen's image loader while the list flings (scroll state 2,
 * AbsListView.SCROLL_STATE_FLING) and resumes it in every other state, including idle and touch
 * scrolling.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import android.widget.AbsListView;

final class GroupBuyListScrollListener implements AbsListView.OnScrollListener {

	final GroupBuyListActivity activity;

	GroupBuyListScrollListener(GroupBuyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == 2) {
			activity.imageLoader.pause();
		} else {
			activity.imageLoader.resume();
		}
	}
}
