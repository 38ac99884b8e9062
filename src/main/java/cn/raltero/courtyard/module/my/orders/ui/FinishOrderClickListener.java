/*
 * Opens a confirm dialog when the confirm-receipt button is clicked. It hands the clicked view to
 * a FinishOrderDialogListener, which sends the request only if the user agrees.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

/**
 * 确认收货
 */
final class FinishOrderClickListener implements View.OnClickListener {
    final OrdersDetailActivity activity;

    FinishOrderClickListener(OrdersDetailActivity paramActivity) {
	this.activity = paramActivity;
    }

    public void onClick(View paramView) {
	final View v = paramView;
	// The view goes to the dialog listener so that its tag can still be read when the user
	// confirms. The dialog text and button labels are string resources.
	CustomAlterDialog.createDailog(this.activity, new FinishOrderDialogListener(this, v),
		activity.getResources().getString(R.string.tips),
		activity.getResources().getString(R.string.finish_order_tip),
		activity.getResources().getString(R.string.ok),
		activity.getResources().getString(R.string.cancel),
		true);
    }
}
