/*
 * Connects the rental list's pull-to-refresh gestures to the fragment's house request. Pulling
 * down sends code 20002, the same code the filter listeners send, and pulling up sends code 20017.
 */
package cn.raltero.courtyard.module.home.house.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;

final class HouseRentRefreshListener implements PullToRefreshBase.OnRefreshListener {
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshview) {
		HouseRentFragment.requestHouses(fragment, 20002);
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshview) {
		HouseRentFragment.requestHouses(fragment, 20017);
	}

	HouseRentRefreshListener(HouseRentFragment houserentfragment) {
		fragment = houserentfragment;
	}

	final HouseRentFragment fragment;
}
