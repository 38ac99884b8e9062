package cn.raltero.courtyard.module.im.adapter;

import cn.raltero.courtyard.module.im.model.Message2;

/**
 * Callback for taps on a row's resend button, given that row's message.
 */
public interface OnMessageClickListener {

    void onMessageClick(Message2 message2);
}
