/*
 * On confirmation, signals the list's handler with message 0 and sends request 96016 to the orders
 * processor. Its payload is a map that carries a second request id, 96015, next to the order id
 * read from the tapped view's tag.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.content.Context;
import android.view.View;

import cn.weldabex.lib.view.alert.OnDailogListener;

import java.util.HashMap;

final class ReturnOrderDialogListener implements OnDailogListener {
	final ReturnOrderClickListener owner;

	private final View anchorView;

	ReturnOrderDialogListener(ReturnOrderClickListener returnorderclicklistener, View view) {
		owner = returnorderclicklistener;
		anchorView = view;
	}

	@Override
	public final void onNegativeButton() {
	}

	@Override
	public final void onPositiveButton() {
		owner.owner.handler.sendEmptyMessage(0);
		HashMap hashmap = new HashMap();
		// The map carries its own request id, separate from the 96016 passed to sendRequest.
		hashmap.put("requestId", Integer.valueOf(96015));
		hashmap.put("orderId", anchorView.getTag());
		Context context = owner.owner.context;
		owner.owner.sendRequest(cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor.getInstance(), 96016,
				hashmap);
	}
}
