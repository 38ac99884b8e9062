/*
 * Reacts to a confirmation dialog on the exchange detail screen: the negative button does nothing,
 * and the positive button passes that screen's exchange manager and current exchange id to a
 * static helper on the screen.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

final class DetailDialogListener implements OnDailogListener {

    final MyExchangeDetailActivity activity;

    private DetailDialogListener(MyExchangeDetailActivity activity) {
        this.activity = activity;
    }

    DetailDialogListener(MyExchangeDetailActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        MyExchangeDetailActivity.access$500(this.activity, this.activity.exchangeManager,
                this.activity.exchange.getId());
    }
}
