/*
 * Opens a confirm dialog with the return-order prompt when a return button is tapped. The tapped
 * view is handed to ReturnOrderDialogListener so the order id in its tag is still there once the
 * user confirms.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

final class ReturnOrderClickListener implements android.view.View.OnClickListener {
	final OrderListView owner;

	ReturnOrderClickListener(OrderListView orderlistview) {
		owner = orderlistview;
	}

	@Override
	public final void onClick(View view) {
		CustomAlterDialog.createDailog(owner.context, new ReturnOrderDialogListener(this, view),
				owner.getResources().getString(R.string.tips),
				owner.getResources().getString(R.string.return_order_tip),
				owner.getResources().getString(R.string.ok), owner.getResources().getString(R.string.cancel), true);
	}
}
