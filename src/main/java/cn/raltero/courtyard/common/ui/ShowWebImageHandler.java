/*
 * Puts the downloaded image on the zoomable view once the worker thread has signalled.
 */
package cn.raltero.courtyard.common.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

final class ShowWebImageHandler extends Handler {
    final ShowWebImageActivity activity;

    ShowWebImageHandler(ShowWebImageActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.what is not checked, and the cast expects the decoded drawable to be a
        // BitmapDrawable.
        activity.imageView.setBitmap(((BitmapDrawable) activity.image).getBitmap());
    }
}
