/*
 * Turns pull gestures on the route list into paged requests through the fragment's ride manager.
 * Each request asks for 50 items and ends with the fragment's lastTime.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;
import cn.raltero.courtyard.db.UHomePrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷新
 * 
 */
final class RouteListRefreshListener implements
		PullToRefreshBase.OnRefreshListener {

	final RouteListFragment fragment;

	RouteListRefreshListener(RouteListFragment _fragment) {
		this.fragment = _fragment;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 下拉刷新
		if ("".equals(UHomePrefs.getInstance(fragment.getActivity())
				.getRouteLastRefleshIssuetime())) {
			List<Object> params = new ArrayList<Object>();
			params.add(50);
			params.add(fragment.lastTime);
			fragment.sendRequest(fragment.rideManager, 60001, params);
		} else {
			List<Object> params = new ArrayList<Object>();
			params.add(UHomePrefs.getInstance(fragment.getActivity())
					.getRouteLastRefleshIssuetime());
			params.add(50);
			params.add(fragment.lastTime);
			fragment.sendRequest(fragment.rideManager, 60011, params);
		}
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 上拉加载
		List<Object> params = new ArrayList<Object>();
		params.add(UHomePrefs.getInstance(fragment.getActivity())
				.getRouteLastScrollIssuetime());
		params.add(50);
		params.add(fragment.lastTime);
		fragment.sendRequest(fragment.rideManager, 60010, params);
	}

}
