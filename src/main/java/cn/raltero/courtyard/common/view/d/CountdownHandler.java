/*
 * Applies each countdown tick on the handler's thread, showing the remaining seconds and, once the
 * count drops below zero, hiding the label and dismissing the popup.
 */
package cn.raltero.courtyard.common.view.d;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 倒计时处理器
 * 
 */
final class CountdownHandler extends Handler {
    final AdvertPopup popup;

    CountdownHandler(AdvertPopup se) {
        this.popup = se;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x01:
                popup.timeText.setText("还剩" + popup.remainingSeconds + "秒");
                // Starting from 3, ticks show 2, 1, 0, then -1 and close.
                if (popup.remainingSeconds < 0) {
                    popup.timer.cancel();
                    popup.timeText.setVisibility(View.GONE);
                    popup.dismiss();
                }

                break;
        }

    }
}
