/*
 * Scroll listener on the type 3 option grids: a fling pauses the image loader that the adapter
 * shares with its answer adapters, and any other state resumes it.
 */
package cn.raltero.courtyard.module.neighbor.survey.adapter;

import android.widget.AbsListView;

/**
 * 列表滚动事件
 * 
 */
final class SurveyDetailScrollListener implements AbsListView.OnScrollListener {

	final SurveyDetailAdapter adapter;

	SurveyDetailScrollListener(SurveyDetailAdapter _adapter) {
		this.adapter = _adapter;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// 快速滑动时暂停加载图片，否则恢复
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			adapter.imageLoader.pause();
		} else {
			adapter.imageLoader.resume();
		}
	}

}
