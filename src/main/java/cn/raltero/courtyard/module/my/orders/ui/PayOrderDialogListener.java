/*
 * Confirm callback for the pay dialog. The positive button signals the activity handler, then
 * sends code 97008 through the PayProcessor singleton with the activity's orderId. The negative
 * button does nothing.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.module.pay.request.PayProcessor;

/**
 * 支付订单
 */
final class PayOrderDialogListener implements OnDailogListener {
    final PayOrderClickListener parent;

    PayOrderDialogListener(PayOrderClickListener payorderclicklistener) {
	this.parent = payorderclicklistener;
    }

    public final void onNegativeButton() {
    }

    public final void onPositiveButton() {
	parent.activity.handler.sendEmptyMessage(0);
	// orderId is read when the user confirms, so the activity must have set it before then.
	parent.activity.sendRequest(PayProcessor.getInstance(),
		97008, this.parent.activity.orderId);
    }
}
