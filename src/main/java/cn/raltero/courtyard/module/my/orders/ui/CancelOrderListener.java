/*
 * Handles the confirm dialog for cancelling an order, opened from a ReturnOrderClickListener. On
 * confirm it sends a cancel request for the order whose id is the clicked view's tag. Dismissing
 * sends nothing.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

import java.util.HashMap;

/**
 * 取消订单
 */
final class CancelOrderListener implements OnDailogListener {
    /**
     * The clicked view. Its tag is read only when the user confirms, and becomes the "orderId"
     * parameter.
     */
    private final View view;
    final ReturnOrderClickListener parent;

    CancelOrderListener(ReturnOrderClickListener returnorderclicklistener,
	    View paramView) {
	this.parent = returnorderclicklistener;
	this.view = paramView;
    }

    public final void onNegativeButton() {
    }

    public final void onPositiveButton() {
	parent.activity.handler.sendEmptyMessage(0);
	// The map carries its own "requestId" entry besides the code 96016 given to sendRequest.
	// ReasonDialogListener reads that same key to pick the code it sends.
	HashMap params = new HashMap();
	params.put("requestId", Integer.valueOf(96015));
	params.put("orderId", view.getTag());
	parent.activity.sendRequest(OrdersProcessor.getInstance(), 96016, params);
    }
}
