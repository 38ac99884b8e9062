/*
 * Dialog callback that closes the route-creation screen: the positive button calls finish on the
 * held activity, and the negative button leaves it open.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 结束提示框监听
 * 
 */
final class FinishDialogListener implements OnDailogListener {

	final CreateRouteActivity activity;

	private FinishDialogListener(CreateRouteActivity _activity) {
		this.activity = _activity;
	}

	/**
	 * The byte argument is unused; it only tells this constructor apart from the private one.
	 */
	FinishDialogListener(CreateRouteActivity _activity, byte unused) {
		this(_activity);
	}

	@Override
	public final void onNegativeButton() {

	}

	@Override
	public final void onPositiveButton() {
		activity.finish();
	}

}
