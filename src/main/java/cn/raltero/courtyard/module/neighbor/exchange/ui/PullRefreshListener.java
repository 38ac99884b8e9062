/*
 * Pull-to-refresh handler for the exchange list fragment. Pulling down with no stored last refresh
 * issue time sends code 10001 with 15; otherwise it sends 10011 with that time as issueTime.
 * Pulling up sends 10010 with the stored more time as moreTime. Both pulls put their values into
 * the fragment's shared requestParams map.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final ExchangeListFragment fragment;
	
	PullRefreshListener(ExchangeListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if ("".equals(fragment.settings.getExchangeLastRefleshIssuetime())) {
			fragment.sendRequest(fragment.exchangeManager, 10001, 15);
        } else {
        	fragment.requestParams.put("issueTime", fragment.settings.getExchangeLastRefleshIssuetime());
        	fragment.sendRequest(fragment.exchangeManager, 10011, fragment.requestParams);
        }
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		fragment.requestParams.put("moreTime", fragment.settings.getExchangeLastMoreIssuetime());
		fragment.sendRequest(fragment.exchangeManager, 10010, fragment.requestParams);
	}

}
