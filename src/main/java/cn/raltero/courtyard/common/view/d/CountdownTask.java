/*
 * Counts an AdvertPopup down by one per run and posts message 0x01 so its handler refreshes the
 * label.
 */
package cn.raltero.courtyard.common.view.d;

import android.os.Message;

import java.util.TimerTask;

/**
 * 倒计时任务
 * 
 */
final class CountdownTask extends TimerTask {
    final AdvertPopup popup;

    CountdownTask(AdvertPopup se) {
        this.popup = se;
    }

    @Override
    public void run() {
    	popup.remainingSeconds--;

        Message message = new Message();
        message.what = 0x01;

        popup.handler.sendMessage(message);
    }
}
