/*
 * Dialog callback that hides the detail screen's apply button when the user confirms.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.view.View;

import cn.weldabex.lib.view.alert.OnDailogListener;

final class ActDetailHideListener implements OnDailogListener {
    final ActDetailActivity activity;

    ActDetailHideListener(ActDetailActivity act) {
        activity = act;
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        // INVISIBLE rather than GONE keeps the button's layout space, so neighbouring views do not
        // shift.
        activity.applyButton.setVisibility(View.INVISIBLE);
    }
}
