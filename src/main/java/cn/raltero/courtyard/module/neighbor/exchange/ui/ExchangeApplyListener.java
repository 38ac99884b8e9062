/*
 * Dialog listener for the exchange detail screen. Cancel does nothing. Confirm sends code 10008
 * through the exchange manager with a map holding the shown item's id as serviceId, an empty
 * description and the item's count as num.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

import java.util.HashMap;

final class ExchangeApplyListener implements OnDailogListener {

	final ExchangeDetailActivity activity;
	
	ExchangeApplyListener(ExchangeDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onNegativeButton() {
		
	}

	@Override
	public final void onPositiveButton() {
		HashMap params = new HashMap();
		params.put("serviceId", activity.item.getId());
		params.put("description", "");
		params.put("num", activity.item.getCount());
		activity.sendRequest(activity.exchangeManager, 10008, params);
	}

}
