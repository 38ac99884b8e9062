/*
 * Pauses the activity's image loader while the child-account list is flinging and resumes it for
 * every other scroll state, so avatar loads wait until the list slows; scroll positions are
 * ignored.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class ChildAccountScrollListener implements OnScrollListener {

	final ChildAccountActivity activity;

	ChildAccountScrollListener(ChildAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			activity.imageLoader.pause();
		} else {
			activity.imageLoader.resume();
		}
	}

}
