/*
 * Confirm callback for the delete-order dialog. The positive button signals the activity handler,
 * then sends code 96014 to the activity's order service with the clicked view's tag. The negative
 * button does nothing.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 删除订单提示确认
 */
final class DeleteOrderDialogListener implements OnDailogListener {
    private final View view;
    final DeleteOrderClickListener parent;

    DeleteOrderDialogListener(DeleteOrderClickListener deleteorderclicklistener,
	    View paramView) {
	this.parent = deleteorderclicklistener;
	this.view = paramView;
    }

    public final void onNegativeButton() {
    }

    public final void onPositiveButton() {
	parent.activity.handler.sendEmptyMessage(0);
	// The tag is the whole parameter here, not an entry in a map as in the cancel flow.
	parent.activity.sendRequest(parent.activity.orderService, 96014, view.getTag());
    }
}
