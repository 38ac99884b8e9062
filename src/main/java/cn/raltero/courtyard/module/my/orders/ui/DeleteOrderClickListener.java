/*
 * Opens a confirm dialog when a delete button is clicked and passes the clicked view to a
 * DeleteOrderDialogListener. The delete request is sent only if the user confirms.
 */
package cn.raltero.courtyard.module.my.orders.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

/**
 * 删除订单提示确认
 */
final class DeleteOrderClickListener implements View.OnClickListener {
    final OrdersDetailActivity activity;

    DeleteOrderClickListener(OrdersDetailActivity paramActivity) {
	this.activity = paramActivity;
    }

    public void onClick(View paramView) {
	final View v = paramView;
	// The view is passed on unread because its tag is needed only after the positive button is
	// pressed. The title, message and both button labels come from string resources.
	CustomAlterDialog.createDailog(this.activity, new DeleteOrderDialogListener(this, v),
		activity.getResources().getString(R.string.tips),
		activity.getResources().getString(R.string.delete_order_tip),
		activity.getResources().getString(R.string.ok),
		activity.getResources().getString(R.string.cancel),
		true);
    }
}
