/*
 * Handles the cancel button: it first asks for the list of cancel reasons rather than cancelling
 * the order straight away.
 */
package cn.raltero.courtyard.module.my.orders.action;

import android.view.View;

import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

import java.util.HashMap;

/**
 * stat cancel order 取消订单监听器
 *
 */
final class CancelOrderClickListener implements View.OnClickListener
{
	final OrderListView owner;
	
	/**
	 * ctor
	 */
	CancelOrderClickListener(OrderListView owner)
	{
		this.owner = owner;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		// Message 0 goes to the owner's handler before every request, as the other click listeners
		// in this package also do.
		owner.handler.sendEmptyMessage(0);
		
		HashMap params = new HashMap();
		params.put("requestId", 96012); // 取消订单
		params.put("orderId", v.getTag()); // 订单ＩＤ
		
		// The map is sent as request 96016. OrderListView answers it with a reason dialog, and
		// ReasonSelectListener later resends the same map under its stored requestId 96012.
		owner.sendRequest(OrdersProcessor.getInstance(), 
				96016, 
				params); // 取得原因
	}
}
