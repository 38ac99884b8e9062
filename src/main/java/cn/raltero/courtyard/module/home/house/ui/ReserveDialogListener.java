/*
 * Dialog callbacks: the positive button finishes the ReserveActivity, and the negative button does
 * nothing.
 */
package cn.raltero.courtyard.module.home.house.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 求租提交成功的提示框：确定后关闭求租页
 */
final class ReserveDialogListener implements OnDailogListener {
	ReserveDialogListener(ReserveActivity reserveActivity, byte unused) {
		activity = reserveActivity;
	}

	@Override
	public final void onPositiveButton() {
		activity.finish();
	}

	/**
	 * Empty, so the activity stays open.
	 */
	@Override
	public final void onNegativeButton() {
	}

	final ReserveActivity activity;
}
