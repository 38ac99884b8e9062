/*
 * Starts fetching cancel reasons once the user confirms; the reason choice follows when
 * OrdersDetailActivity receives the result of task 96016.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

import java.util.HashMap;

final class CancelOrderDialogListener implements OnDailogListener {
	
	final CancelOrderClickListener listener;
	
	private final View v;

	CancelOrderDialogListener(CancelOrderClickListener listener,View v) {
		this.listener = listener;
		this.v = v;
	}

	@Override
	public final void onNegativeButton() {

	}

	@Override
	public final void onPositiveButton() {
		// What 0 shows a progress dialog, and the what 1 that onTaskFinished sends dismisses it.
		listener.activity.handler.sendEmptyMessage(0);
		
		//获取原因
		HashMap<String, Object> values = new HashMap<String, Object>();
		// requestId 96012 selects the cancel-reason dialog title when the 96016 result arrives.
		values.put("requestId", 96012);
		values.put("orderId", v.getTag());
		OrdersProcessor orderService = OrdersProcessor.getInstance();
		listener.activity.startTask(orderService, 96016, values);
	}

}
