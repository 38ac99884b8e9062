/*
 * Handles a tap on a pay button by opening a confirm dialog with the tips title, the pay-order
 * prompt and OK/Cancel labels. The pay request itself is sent only if the user confirms, by
 * PayOrderDialogListener.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

final class PayOrderClickListener implements android.view.View.OnClickListener {
	final OrderListView owner;

	PayOrderClickListener(OrderListView orderlistview) {
		owner = orderlistview;
	}

	@Override
	public final void onClick(View view) {
		CustomAlterDialog.createDailog(owner.context, new PayOrderDialogListener(this),
				owner.getResources().getString(R.string.tips),
				owner.getResources().getString(R.string.pay_order_tip),
				owner.getResources().getString(R.string.ok), owner.getResources().getString(R.string.cancel), true);
	}
}
