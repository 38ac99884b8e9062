package cn.raltero.courtyard.common.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import cn.raltero.courtyard.R;

/**
 * Shows the photo popup on the UI thread when the page's photo call asks for it.
 */
final class AdvertWebHandler extends Handler {
    final AdvertWebActivity activity;

    AdvertWebHandler(AdvertWebActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.picPopup.showAtLocation((View) activity.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
