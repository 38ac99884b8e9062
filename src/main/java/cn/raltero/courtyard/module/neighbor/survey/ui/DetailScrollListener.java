/*
 * Pauses the detail screen's shared image loader while its list flings and resumes it on every
 * other scroll state, so images load only once fast scrolling stops.
 */
package cn.raltero.courtyard.module.neighbor.survey.ui;

import android.widget.AbsListView;

final class DetailScrollListener implements AbsListView.OnScrollListener {
	
	final SurveyDetailListActivity activity;

	DetailScrollListener(SurveyDetailListActivity act) {
		activity = act;
	}

	@Override
	public final void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) { }
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Both idle and touch-scroll states resume loading.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			activity.imageLoader.pause();
		} else {
			activity.imageLoader.resume();
		}
	}
}
