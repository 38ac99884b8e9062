/*
 * Reacts to the confirm dialog. Cancelling does nothing. Confirming signals the handler reached
 * through owner.owner with message 0, then sends request 96013 to the orders processor with the
 * tapped view's tag as the request data.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.content.Context;
import android.view.View;

import cn.weldabex.lib.view.alert.OnDailogListener;

final class OrderTagDialogListener implements OnDailogListener {
	final FinishOrderClickListener owner;

	/**
	 * The tapped view is kept so that its tag is read only when the user confirms, not when the
	 * dialog opens.
	 */
	private final View anchorView;

	OrderTagDialogListener(FinishOrderClickListener finishorderclicklistener, View view) {
		owner = finishorderclicklistener;
		anchorView = view;
	}

	@Override
	public final void onNegativeButton() {
	}

	@Override
	public final void onPositiveButton() {
		owner.owner.handler.sendEmptyMessage(0);
		Context context = owner.owner.context;
		owner.owner.sendRequest(cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor.getInstance(), 96013,
				anchorView.getTag());
	}
}
