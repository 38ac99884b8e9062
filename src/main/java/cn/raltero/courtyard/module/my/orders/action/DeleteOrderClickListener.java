/*
 * On click, opens a confirm dialog whose texts come from the owner's string resources, and hands
 * it a DeleteConfirmListener holding the clicked view. The delete request is sent only after the
 * positive button, never from the click itself.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.view.View;

import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

final class DeleteOrderClickListener implements View.OnClickListener
{
	final OrderListView owner;
	
	/**
	 * ctor
	 */
	DeleteOrderClickListener(OrderListView owner)
	{
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		CustomAlterDialog.createDailog(owner.context, 
				new DeleteConfirmListener(this, v), 
				owner.getResources().getString(R.string.tips), 
				owner.getResources().getString(R.string.delete_order_tip), 
				owner.getResources().getString(R.string.ok), 
				owner.getResources().getString(R.string.cancel), 
				true);
	}
}
