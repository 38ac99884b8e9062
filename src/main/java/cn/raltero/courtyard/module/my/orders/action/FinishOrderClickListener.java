/*
 * On click of the confirm-receipt button, opens a confirm dialog with the finish-order tip and
 * passes it an OrderTagDialogListener holding this listener and the clicked view. OrderListView
 * tags that view with the order id, and nothing is sent until the dialog answers.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

final class FinishOrderClickListener implements View.OnClickListener
{
	final OrderListView owner;
	
	/**
	 * ctor
	 */
	FinishOrderClickListener(OrderListView owner) {
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		CustomAlterDialog.createDailog(owner.context, 
				new OrderTagDialogListener(this, v), 
				owner.getResources().getString(R.string.tips), 
				owner.getResources().getString(R.string.finish_order_tip), 
				owner.getResources().getString(R.string.ok), 
				owner.getResources().getString(R.string.cancel), 
				true);
	}
}
