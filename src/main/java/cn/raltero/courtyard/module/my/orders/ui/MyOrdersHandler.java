/*
 * Runs UI work on the main thread for the orders screen: it shows and dismisses the screen's
 * progress dialog and reloads one tab's list on request.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.os.Handler;
import android.os.Message;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;

final class MyOrdersHandler extends Handler {
	
	final MyOrdersActivity activity;

	MyOrdersHandler(MyOrdersActivity activity) {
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
		case 1:
			// Dismisses whichever dialog the field last held.
			activity.progressDialog.dismiss();
			break;
		case 2: // 刷新 arg1 对应标签页的订单列表
			// arg1 counts tabs from 1, so the fragment index is arg1 - 1. For example, arg1 3
			// reads fragments.get(2) and calls loadDeliverOrders. The casts require the fragments
			// in the order all, to-pay, to-deliver, to-receive.
			switch (msg.arg1) {
			case 1:
				AllOrdersFragment aof = (AllOrdersFragment) activity.fragments.get(0);
				aof.refreshOrders();
				break;
		
			case 2:
				OrdersToPayFragment pof = (OrdersToPayFragment) activity.fragments.get(1);
				pof.loadPayOrders();
				break;
				
			case 3:
				OrdersToDeliverFragment dof = (OrdersToDeliverFragment) activity.fragments.get(2);
				dof.loadDeliverOrders();
				break;
				
			case 4:
				OrdersToReceiveFragment rof = (OrdersToReceiveFragment) activity.fragments.get(3);
				rof.loadReceiveOrders();
				break;
	
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	

}
