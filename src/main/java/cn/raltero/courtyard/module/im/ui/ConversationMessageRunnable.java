/*
 * Delivers a message to the open conversation screen, adding it only when it is chat type 1 and
 * its sender id equals the title of the screen's contact.
 */
package cn.raltero.courtyard.module.im.ui;

import cn.raltero.courtyard.module.im.model.Message2;

final class ConversationMessageRunnable implements Runnable {
    private final Object message;
    final ConversationActivity activity;

    ConversationMessageRunnable(ConversationActivity conversationactivity, Object obj) {
        activity = conversationactivity;
        message = obj;
    }

    @Override
    public final void run() {
        // The payload must be a Message2, or the cast throws.
        Message2 msg = (Message2) this.message;
        // 仅显示当前联系人发来的单聊消息
        if (msg.getChatType() == 1 &&
                msg.getSenderId().equals(activity.contact.getTitle())) {
            activity.addLocalMessage(msg);
            return;
        }
    }
}
