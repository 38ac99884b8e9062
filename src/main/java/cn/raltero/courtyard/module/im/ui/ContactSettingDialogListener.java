/*
 * Handles the positive button of a dialog on the contact settings screen for the contact in
 * activity.contactId. It passes that id and the logged-in user's id to
 * MessageStore.updateConversation. It then upserts a chat-type-1 conversation for the same peer
 * through ConversationManager and sets ConversationActivity.needRefresh.
 */
package cn.raltero.courtyard.module.im.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.im.conversation.ConversationManager;
import cn.raltero.courtyard.module.im.conversation.MessageStore;
import cn.raltero.courtyard.module.im.model.Conversation;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

final class ContactSettingDialogListener implements OnDailogListener {
    final ContactSettingActivity activity;

    ContactSettingDialogListener(ContactSettingActivity contactsettingactivity) {
        activity = contactsettingactivity;
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        String s = activity.contactId;
        MessageStore messagestore = MessageStore.getInstance(UHomeApp.getInstance());
        // Only the chat type and peer id are set on this conversation before the upsert.
        Conversation conv = new Conversation();
        messagestore.updateConversation(s, LoginProcessor.getInstance().getUser().getUserId());
        conv.setChatType(1);
        conv.setPeerId(s);
        ConversationManager.getInstance(UHomeApp.getInstance()).upsertConversation(conv);
        ConversationActivity.needRefresh = true;
    }

}
