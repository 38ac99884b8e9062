/*
 * Opens the pay-order confirm dialog. The clicked view is not passed on, because
 * PayOrderDialogListener takes the order id from the activity rather than from a view tag.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

/**
 * 支付订单
 */
final class PayOrderClickListener implements View.OnClickListener {
    final OrdersDetailActivity activity;

    PayOrderClickListener(OrdersDetailActivity paramActivity) {
	this.activity = paramActivity;
    }

    public void onClick(View paramView) {
	// The dialog strings come from resources, and only the positive button leads to a payment
	// request.
	CustomAlterDialog.createDailog(this.activity,
		new PayOrderDialogListener(this),
		activity.getResources().getString(R.string.tips),
		activity.getResources().getString(R.string.pay_order_tip),
		activity.getResources().getString(R.string.ok),
		activity.getResources().getString(R.string.cancel),
		true);
    }
}
