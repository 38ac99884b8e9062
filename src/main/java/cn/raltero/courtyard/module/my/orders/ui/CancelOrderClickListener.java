/*
 * Asks the user to confirm cancelling an order before any request is sent;
 * CancelOrderDialogListener handles the confirmation.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

final class CancelOrderClickListener implements View.OnClickListener {
	
	final OrdersDetailActivity activity;

	CancelOrderClickListener(OrdersDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The clicked view is passed on because its tag holds the order id that
		// OrdersDetailActivity set on the button.
		CustomAlterDialog.createDailog(activity, new CancelOrderDialogListener(this, v), 
				activity.getResources().getString(R.string.tips), 
				activity.getResources().getString(R.string.cancel_order_tip), 
				activity.getResources().getString(R.string.ok), 
				activity.getResources().getString(R.string.cancel), true);
	}

}
