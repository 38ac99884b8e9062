/*
 * Click listener that finishes the scan result screen it was built with.
 */
package cn.raltero.courtyard.common.ui;

import android.view.View;

final class ScanResultCloseListener implements View.OnClickListener {
    final ScanResultActivity activity;

    ScanResultCloseListener(ScanResultActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
