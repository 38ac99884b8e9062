/*
 * Turns the list's pull gestures into requests on the activity. Pull-down sends 30003 when the
 * stored last-refresh issue time equals the empty string and 30004 otherwise; pull-up always sends
 * 30005. Both pull-down codes make onTaskResult stamp the last-updated label.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;

import cn.raltero.courtyard.db.UHomePrefs;

/**
 * 刷新监听器
 */
final class GroupBuyRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final GroupBuyListActivity activity;
	
	GroupBuyRefreshListener(GroupBuyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if ("".equals(UHomePrefs.getInstance(activity).getNewGroupbuyStartLastRefleshIssuetime())) {
			activity.startRequest(activity.requester, 30003);
		} else {
			activity.startRequest(activity.requester, 30004);
		}
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		activity.startRequest(activity.requester, 30005);
	}
}
