/*
 * Receives the row picked in a reason dialog and writes that reason's id into a shared parameter
 * map. It then sends the request whose code is stored in the same map under "requestId".
 */
package cn.raltero.courtyard.module.my.orders.ui;

import cn.weldabex.lib.view.alert.IdStringInfo;
import cn.weldabex.lib.view.alert.OnWithDataDailogListener;
import cn.raltero.courtyard.module.my.orders.processing.OrdersProcessor;

import java.util.HashMap;
import java.util.List;

/**
 * 理由回调监听
 */
final class ReasonDialogListener implements OnWithDataDailogListener {
    final OrdersDetailActivity activity;
    /**
     * This map must hold "reasons", a List of IdStringInfo, and "requestId", an Integer. It is
     * changed in place, so each confirm overwrites "reasonId".
     */
    private final HashMap params;

    ReasonDialogListener(OrdersDetailActivity orderdetailactivity,
	    HashMap params) {
	this.activity = orderdetailactivity;
	this.params = params;
    }

    public final void onNegativeButton() {
    }

    public final void onPositiveButton(Object data) {
	// the dialog answers the chosen row; the request takes that reason's id
	params.put("reasonId", ((IdStringInfo) ((List) params.get("reasons")).get((Integer) data)).id);
	activity.sendRequest(OrdersProcessor
		.getInstance(),
		((Integer) params.get("requestId")).intValue(), params);
    }
}
