/*
 * Main-thread handler for OrdersDetailActivity's progress dialog: what 0 creates and shows a new
 * dialog in the activity's field, and what 1 dismisses the one stored there.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.os.Handler;
import android.os.Message;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;

final class OrdersDetailHandler extends Handler {
	
	final OrdersDetailActivity activity;

	OrdersDetailHandler(OrdersDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.progressDialog = CustomProgressDialog.createDialog(
					activity, false, activity.getResources().getString(
							R.string.creating));
			activity.progressDialog.show();
			break;
		// onTaskFinished sends what 1 for every finished task, on success or failure.
		case 1:
			activity.progressDialog.dismiss();
			break;
		
		default:
			break;
		}
	}

}
