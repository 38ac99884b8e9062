/*
 * Scroll listener for the exchange list fragment. It pauses the fragment's image loader while the
 * list flings and resumes it in every other scroll state, so images load only during slow
 * scrolling or at rest.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {

	final ExchangeListFragment fragment;
	
	ListScrollListener(ExchangeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_FLING){
        	fragment.imageLoader.pause();
        }else {
        	fragment.imageLoader.resume();
        }
	}

}
