/*
 * Click listener that finishes the web image screen it was built with.
 */
package cn.raltero.courtyard.common.ui;

import android.view.View;

final class ShowWebImageCloseListener implements View.OnClickListener {
    final ShowWebImageActivity activity;

    ShowWebImageCloseListener(ShowWebImageActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
