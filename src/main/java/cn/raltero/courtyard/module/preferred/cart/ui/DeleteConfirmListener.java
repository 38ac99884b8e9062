/*
 * Handles the delete confirmation dialog: confirming shows progress and sends a delete request for
 * the activity's deleteIds, and cancelling does nothing.
 */
package cn.raltero.courtyard.module.preferred.cart.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

final class DeleteConfirmListener implements OnDailogListener {

	final ShoppingCartActivity activity;

	DeleteConfirmListener(ShoppingCartActivity shoppingCartActivity) {
		activity = shoppingCartActivity;
	}

	@Override
	public void onPositiveButton() {
		activity.handler.sendEmptyMessage(2);
		// deleteIds was filled by the delete button just before this dialog was shown.
		activity.requestDelete(activity.cartService, activity.deleteIds);// 删除购物车中产品
	}

	@Override
	public void onNegativeButton() {
	}
}
