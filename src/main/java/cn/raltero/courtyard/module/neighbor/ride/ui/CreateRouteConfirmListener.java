/*
 * Confirm-dialog callback for creating a route: the positive button passes the activity to its own
 * submitRoute, and the negative button does nothing.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 创建路线确认框
 * 
 */
final class CreateRouteConfirmListener implements OnDailogListener {

	final CreateRouteActivity activity;

	private CreateRouteConfirmListener(CreateRouteActivity _activity) {
		this.activity = _activity;
	}

	/**
	 * The byte argument is ignored; it only tells this constructor apart from the private one.
	 */
	CreateRouteConfirmListener(CreateRouteActivity _activity, byte unused) {
		this(_activity);
	}

	@Override
	public final void onNegativeButton() {

	}

	@Override
	public final void onPositiveButton() {
		// 提交数据
		activity.submitRoute(activity);
	}

}
