/*
 * Confirm callback for the receipt dialog. The positive button signals the activity handler, then
 * sends code 96013 to the activity's order service with the clicked view's tag. The negative
 * button does nothing.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 确认收货
 */
final class FinishOrderDialogListener implements OnDailogListener {
    private final View view;
    final FinishOrderClickListener parent;

    FinishOrderDialogListener(FinishOrderClickListener finishorderclicklistener,
	    View paramView) {
	this.parent = finishorderclicklistener;
	this.view = paramView;
    }

    public final void onNegativeButton() {
    }

    public final void onPositiveButton() {
	parent.activity.handler.sendEmptyMessage(0);
	// The same order service and tag-as-parameter path as delete, differing only in the request
	// code.
	parent.activity.sendRequest(parent.activity.orderService, 96013, view.getTag());
    }
}
