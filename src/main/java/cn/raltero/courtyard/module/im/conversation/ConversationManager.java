/*
 * Keeps stored conversations in step with chat messages through ConversationDao, behind a
 * singleton. Conversations with chatType 1 are found by peer id, and all others by group id. When
 * a message is sent, saveMessage builds a conversation with fromMessage; when one arrives,
 * handleReceive takes a conversation. In both cases keepSettings copies the stored unread count
 * and flags before upsertConversation writes. That order matters: a freshly built Conversation
 * carries default settings, so writing it without keepSettings would reset unread, pinned,
 * alerting and notifiable.
 */
package cn.raltero.courtyard.module.im.conversation;

import android.content.Context;

import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.im.contact.ConversationDao;
import cn.raltero.courtyard.module.im.model.Conversation;
import cn.raltero.courtyard.module.im.model.Message2;

import java.util.List;

/**
 * 会话缓存管理类.
 *
 */
public final class ConversationManager {

    private ConversationDao conversationDao;

    private static ConversationManager instance;

    private ConversationManager(Context context) {
        conversationDao = ConversationDao.getInstance(context);
    }

    public synchronized static ConversationManager getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context reaches ConversationDao; later calls ignore their
            // argument.
            instance = new ConversationManager(context);
        }
        return instance;
    }

    /**
     * 由消息生成会话
     */
    public static Conversation fromMessage(Message2 message) {
        // Settings are left at Conversation's defaults; the peer id comes from Message2.getPeerId,
        // which depends on the logged-in user.
        Conversation conversation = new Conversation();
        conversation.setChatType(message.getChatType());
        conversation.setGroupId(message.getGroupId());
        conversation.setPeerId(message.getPeerId());
        conversation.setLastMessage(message.getBody());
        conversation.setLastTime(message.getSendTime());
        conversation.setReadFlag(message.getReadFlag());
        conversation.setLastOutgoing(message.isOutgoing());
        return conversation;
    }

    /**
     * 查找单聊会话
     */
    public final Conversation findConversation(String peerId) {
        return conversationDao.getPrivateConversation(peerId);
    }

    private Conversation find(Conversation conversation) {
        // Only chatType 1 uses the peer id; any other value, including an unset 0, is looked up as
        // a group.
        if (conversation.getChatType() == 1) {
            return conversationDao.getPrivateConversation(conversation.getPeerId());
        }
        return conversationDao.getGroupConversation(conversation.getGroupId());
    }

    /**
     * 没有则新增，有则更新
     */
    public final void upsertConversation(Conversation conversation) {
        // A read followed by a separate write, so the two steps are not done as one action.
        if (find(conversation) == null) {
            conversationDao.insertConversation(conversation);
        } else {
            conversationDao.updateConversation(conversation);
        }
    }

    /**
     * 置顶
     */
    public final void pinConversation(String peerId, boolean pinned) {
        // Pinning a peer with no stored conversation creates a new private one holding only the
        // peer id and this flag.
        Conversation conversation = loadOrCreate(peerId);
        conversation.setPinned(pinned);
        upsertConversation(conversation);
    }

    /**
     * 新消息提醒
     */
    public final void muteConversation(String peerId, boolean alerting) {
        Conversation conversation = loadOrCreate(peerId);
        conversation.setAlerting(alerting);
        upsertConversation(conversation);
    }

    private Conversation loadOrCreate(String peerId) {
        Conversation conversation = findConversation(peerId);
        if (conversation == null) {
            // A new object starts with alerting and notifiable both true.
            conversation = new Conversation();
            conversation.setChatType(1);
            conversation.setPeerId(peerId);
        }
        return conversation;
    }

    /**
     * 删除会话
     */
    public final void updateConversation(Conversation conversation) {
        // Despite the method's name, the DAO call here deletes the conversation.
        conversationDao.deleteConversation(conversation);
    }

    /**
     * 是否接收该联系人的消息
     */
    public final boolean shouldNotify(String peerId) {
        Conversation conversation = findConversation(peerId);
        // A peer with no stored conversation is treated as notifiable.
        return conversation == null || conversation.isNotifiable();
    }

    /**
     * 收到消息后更新会话；正在查看该会话时不计未读.
     * 
     * @return 是否需要更新未读提示
     */
    public final boolean handleReceive(Conversation conversation) {
        // The peer id must not be null. Example: a stored count of 3 and a peer not being viewed
        // gives 3 from keepSettings, then 4 after the increment; with no stored row, the count
        // starts from the value the object already carries.
        boolean unread = !conversation.getPeerId().equals(UHomeApp.currentConversationId);
        keepSettings(conversation);
        if (unread) {
            conversation.setUnreadCount(conversation.getUnreadCount() + 1);
        }
        upsertConversation(conversation);
        // Uses the alerting flag restored by keepSettings, so a muted conversation still counts
        // unread but asks for no prompt.
        return unread && conversation.isAlerting();
    }

    /**
     * 发送消息后更新会话
     */
    public final void saveMessage(Message2 message) {
        Conversation conversation = fromMessage(message);
        keepSettings(conversation);
        upsertConversation(conversation);
    }

    // 保留已有会话的未读数和设置
    private void keepSettings(Conversation conversation) {
        Conversation old = find(conversation);
        if (old != null) {
            // Last message, time and type stay from the new object; only these four stored fields
            // win.
            conversation.setUnreadCount(old.getUnreadCount());
            conversation.setPinned(old.isPinned());
            conversation.setAlerting(old.isAlerting());
            conversation.setNotifiable(old.isNotifiable());
        }
    }

    /**
     * 单聊会话列表
     */
    public final List getConversations() {
        return conversationDao.getPrivateConversations();
    }

    /**
     * 清除未读数
     */
    public final boolean clearUnread(Conversation conversation) {
        // The object is set to 0 before the write, so it holds 0 even when the DAO reports no
        // updated row and false is returned.
        conversation.setUnreadCount(0);
        return conversationDao.updateUnreadCount(conversation) > 0;
    }
}
