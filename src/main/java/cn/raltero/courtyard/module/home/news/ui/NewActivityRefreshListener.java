/*
 * Links the pull-to-refresh list to NewActivity: pull-down starts id sync task 3002, and pull-up
 * loads one more 15-item local page unless the list already holds fewer rows than the pages
 * loaded.
 */
package cn.raltero.courtyard.module.home.news.ui;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;

final class NewActivityRefreshListener implements PullToRefreshBase.OnRefreshListener{
	
	final NewActivity activity;

	NewActivityRefreshListener(NewActivity newActivity) {
		activity = newActivity;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		activity.executeTask(activity.newsManager, 3002, null);//同步ID
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (activity.newsList != null && activity.newsList.size() > 0) {
			// 每页15条
			if (activity.page * 15 > activity.newsList.size()) {
				// For example, page 2 with 23 rows gives 30 > 23, so the last page is already
				// shown; with 30 rows, page 3 is requested.
				activity.refreshList.onPullUpRefreshComplete();
			} else {
				activity.page = activity.page + 1;
				activity.executeTask(activity.newsManager, 3003, activity.page);
				Logger.debug("NewActivity", "请求本地数据第" + activity.page + "页");
			}
		} else {
			activity.refreshList.onPullUpRefreshComplete();
		}
	}
	
}
