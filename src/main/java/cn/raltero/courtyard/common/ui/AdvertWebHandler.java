package cn.raltero.courtyard.common.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Passes every message to the base Handler and does nothing more.
 */
final class AdvertWebHandler extends Handler {
    final AdvertWebActivity activity;

    AdvertWebHandler(AdvertWebActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
