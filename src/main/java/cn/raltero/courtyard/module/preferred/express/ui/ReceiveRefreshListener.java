/*
 * Pull-to-refresh callbacks for the receive list fragment. The listener keeps that fragment so a
 * pull-down can start the fragment's id sync with the fragment's own expressManager.
 */
package cn.raltero.courtyard.module.preferred.express.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;

/**
 * Pull down calls syncExpressIds with the fragment's expressManager. Pull up does
 * nothing.
 */
final class ReceiveRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final ExpressReceiveListFragment fragment;
	
	ReceiveRefreshListener(ExpressReceiveListFragment expressreceivelistfragment) {
		super();
		fragment = expressreceivelistfragment;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
		fragment.syncExpressIds(fragment.expressManager);
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
		// Nothing is loaded on pull-up; the gesture's refresh state is just ended right away.
		pulltorefreshbase.onPullUpRefreshComplete();
	}
	
}
