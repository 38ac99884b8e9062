/*
 * Answers the delete confirmation dialog. The negative button does nothing. The positive button
 * sends message 0 to the list view's handler, then request 96014 with the tag of the view that
 * opened the dialog, which OrderListView sets to the order id.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.view.View;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

final class DeleteConfirmListener implements OnDailogListener
{
	final DeleteOrderClickListener owner;
	
	private final View clickedView;
	
	/**
	 * ctor
	 */
	DeleteConfirmListener(DeleteOrderClickListener owner, View clickedView) {
		this.owner = owner;
		
		this.clickedView = clickedView;
	}
	
	@Override
	public void onNegativeButton() {}

	@Override
	public void onPositiveButton() {
		owner.owner.handler.sendEmptyMessage(0);
		
		owner.owner.sendRequest(
				OrdersProcessor.getInstance(), 
				96014, // 删除订单
				clickedView.getTag());
	}
	
}
