/*
 * Dialog listener that closes the my-exchange detail screen on confirm and ignores cancel; the
 * detail screen shows it after a successful 10007 reply.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

final class ExitConfirmListener implements OnDailogListener {

	final MyExchangeDetailActivity activity;
	
	ExitConfirmListener(MyExchangeDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onNegativeButton() {
	}

	@Override
	public final void onPositiveButton() {
		activity.finish();
	}

}
