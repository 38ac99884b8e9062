/*
 * Asks the user to confirm returning an order, passing this listener and the clicked button to
 * CancelOrderListener.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

final class ReturnOrderClickListener implements View.OnClickListener {
	
	final OrdersDetailActivity activity;

	ReturnOrderClickListener(OrdersDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The view is passed on because its tag holds the order id that OrdersDetailActivity set
		// on the button.
		CustomAlterDialog.createDailog(activity, new CancelOrderListener(this, v), 
				activity.getResources().getString(R.string.tips), 
				activity.getResources().getString(R.string.return_order_tip), 
				activity.getResources().getString(R.string.ok), 
				activity.getResources().getString(R.string.cancel), true);
	}

}
