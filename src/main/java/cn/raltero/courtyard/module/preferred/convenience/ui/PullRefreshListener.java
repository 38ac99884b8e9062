package cn.raltero.courtyard.module.preferred.convenience.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;
import cn.raltero.courtyard.db.UHomePrefs;

/**
 * Pull-down loads the whole list the first time (40001) and what changed since the saved request
 * time after that (40003); pull-up loads older items from the saved more time (40004).
 */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final ConvenListFragment fragment;

	PullRefreshListener(ConvenListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if ("".equals(UHomePrefs.getInstance(fragment.getActivity()).getNewConvenLastRefleshIssuetime())) {
			fragment.submitTask(fragment.processor, 40001, null);
		} else {
			fragment.submitTask(fragment.processor, 40003, null);
		}
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		fragment.submitTask(fragment.processor, 40004, null);
	}
}
