/*
 * Pauses the shared image loader during a fling and resumes it on idle or touch scrolling; the
 * orders fragments attach this one instance to their lists.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.widget.AbsListView;

final class MyOrdersScrollListener implements AbsListView.OnScrollListener {
	
	final MyOrdersActivity activity;

	MyOrdersScrollListener(MyOrdersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onScroll(
			AbsListView view,
			int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}

	@Override
	public final void onScrollStateChanged(AbsListView view,
			int scrollState) {
		 // Resume runs on every state change that is not a fling, including repeated idle events.
		 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) 
         { 
			 activity.imageLoader.pause(); 
         } 
         else 
         { 
        	 activity.imageLoader.resume(); 
         } 
	}

}
