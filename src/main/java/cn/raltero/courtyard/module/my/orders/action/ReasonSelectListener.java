package cn.raltero.courtyard.module.my.orders.action;

import cn.weldabex.lib.view.alert.IdStringInfo;
import cn.weldabex.lib.view.alert.OnWithDataDailogListener;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

import java.util.HashMap;
import java.util.List;

/**
 * 退货原因／取消原因的选择监听器
 */
final class ReasonSelectListener implements OnWithDataDailogListener
{
	final OrderListView owner;
	
	private final HashMap params;
	
	/**
	 * ctor
	 */
	ReasonSelectListener(OrderListView owner, HashMap params) {
		this.owner = owner;
		
		this.params = params;
	}

	@Override
	public void onNegativeButton() {}

	@Override
	public void onPositiveButton(Object obj) {
		// Adds the chosen reason to the same map and resends under the stored requestId, such as
		// 96012 after a cancel. The negative button sends nothing.
		// the dialog answers the chosen row; the request takes that reason's id
		params.put("reasonId", ((IdStringInfo) ((List) params.get("reasons")).get((Integer) obj)).id);
		
		owner.sendRequest(OrdersProcessor.getInstance(), 
				(Integer) params.get("requestId"), 
				params);
	}

}
