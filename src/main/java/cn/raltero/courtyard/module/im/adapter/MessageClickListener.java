package cn.raltero.courtyard.module.im.adapter;

import android.view.View;

import cn.raltero.courtyard.module.im.model.Message2;

/**
 * Forwards resend taps to the adapter's listener. The listener is read at click time, so
 * setListener after binding still applies.
 */
final class MessageClickListener implements View.OnClickListener {

    final MessageAdapter adapter;
    private final Message2 message;

    MessageClickListener(MessageAdapter adapter, Message2 message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        // With no listener set, the tap is ignored.
        if (null != adapter.listener) {
            adapter.listener.onMessageClick(message);
        }
    }
}
