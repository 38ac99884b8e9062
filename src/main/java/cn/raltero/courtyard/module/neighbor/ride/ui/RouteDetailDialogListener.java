/*
 * Dialog callback on the route detail screen: confirming builds a two-item parameter list, the
 * route id followed by an empty string, and passes it with the activity's ride manager to the
 * static requestApply.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线详情 对话框事件监听
 * 
 */
final class RouteDetailDialogListener implements OnDailogListener {

	final RouteDetailActivity activity;

	RouteDetailDialogListener(RouteDetailActivity _activity) {
		this.activity = _activity;
	}

	@Override
	public final void onNegativeButton() {

	}

	@Override
	public final void onPositiveButton() {
		List<Object> params = new ArrayList<Object>();
		params.add(activity.routeId);
		params.add("");
		RouteDetailActivity.requestApply(activity, activity.rideManager, params);
	}

}
