/*
 * Pull-to-refresh callbacks for the send list. A pull-down has the fragment request task 70004
 * through its expressManager. A pull-up loads nothing and ends its refresh state at once.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;

final class SendRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final ExpressSendListFragment fragment;
	
	SendRefreshListener(ExpressSendListFragment expresssendlistfragment) {
		super();
		fragment = expresssendlistfragment;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
		ExpressSendListFragment.refreshSendExpress(fragment, fragment.expressManager);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
		pulltorefreshbase.onPullUpRefreshComplete();
	}
	
}
