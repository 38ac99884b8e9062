/*
 * On confirmation, signals the list's handler with message 0 and then sends request 97008 to the
 * pay processor. The order id comes from entry 0 of the list's orders, so that list must not be
 * empty.
 */
package cn.raltero.courtyard.module.my.orders.action;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.module.model.AdvertItem;

final class PayOrderDialogListener implements OnDailogListener {
	final PayOrderClickListener owner;

	PayOrderDialogListener(PayOrderClickListener payorderclicklistener) {
		owner = payorderclicklistener;
	}

	@Override
	public final void onNegativeButton() {
	}

	@Override
	public final void onPositiveButton() {
		owner.owner.handler.sendEmptyMessage(0);
		owner.owner.sendRequest(cn.raltero.courtyard.module.pay.request.PayProcessor.getInstance(), 97008,
				((AdvertItem) owner.owner.orders.get(0)).orderId);
	}
}
