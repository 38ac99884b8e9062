/*
 * Dialog callback on the own-route detail screen: confirming passes the activity, its ride manager
 * and the current route id to the static applyForRoute, and cancelling does nothing.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 我的路线详情 对话框事件监听
 * 
 */
final class MyRouteDetailDialogListener implements OnDailogListener {

	final MyRouteDetailActivity activity;

	MyRouteDetailDialogListener(MyRouteDetailActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public final void onNegativeButton() {

	}

	@Override
	public final void onPositiveButton() {
		MyRouteDetailActivity.applyForRoute(activity, activity.rideManager,
				activity.routeId);
	}

}
