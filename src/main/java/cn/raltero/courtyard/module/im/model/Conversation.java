/*
 * Plain data holder for one conversation as built by ConversationManager and stored through
 * ConversationDao; no setter checks its value. alerting and notifiable start true, so a newly
 * built conversation alerts and is notifiable until keepSettings copies stored flags onto it. The
 * row id can be set but has no getter in this class.
 */
package cn.raltero.courtyard.module.im.model;

/**
 * 会话
 */
public final class Conversation {
	/**
	 * 数据库行id
	 */
	private long rowId;
	/**
	 * 最后一条消息
	 */
	private String lastMessage;
	/**
	 * 会话类型 1单聊 2群聊
	 */
	private int chatType;
	/**
	 * 最后消息时间
	 */
	private String lastTime;
	/**
	 * 群组id
	 */
	private String groupId;
	/**
	 * 最后消息的内容类型
	 */
	private int readFlag;
	/**
	 * 单聊对方id
	 */
	private String peerId;
	/**
	 * 最后消息是否发送成功
	 */
	private boolean lastOutgoing;
	/**
	 * 未读数
	 */
	private int unreadCount;
	/**
	 * 置顶
	 */
	private boolean pinned;
	/**
	 * 新消息提醒（默认开启）
	 */
	private boolean alerting = true;
	/**
	 * 接收消息（默认开启）
	 */
	private boolean notifiable = true;
	/**
	 * 头像
	 */
	private String avatar;
	/**
	 * 名称
	 */
	private String title;

	public final void setRowId(long value) {
		rowId = value;
	}

	public final String getLastMessage() {
		return lastMessage;
	}

	public final void setLastMessage(String value) {
		lastMessage = value;
	}

	public final int getChatType() {
		return chatType;
	}

	public final void setChatType(int value) {
		chatType = value;
	}

	public final String getLastTime() {
		return lastTime;
	}

	public final void setLastTime(String value) {
		lastTime = value;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String value) {
		groupId = value;
	}

	/**
	 * Filled from Message2.getReadFlag by ConversationManager.fromMessage.
	 */
	public final int getReadFlag() {
		return readFlag;
	}

	public final void setReadFlag(int value) {
		readFlag = value;
	}

	public final String getPeerId() {
		return peerId;
	}

	public final void setPeerId(String value) {
		peerId = value;
	}

	/**
	 * Copied from Message2.isOutgoing when a conversation is built from a message.
	 */
	public final boolean isLastOutgoing() {
		return lastOutgoing;
	}

	public final void setLastOutgoing(boolean value) {
		lastOutgoing = value;
	}

	public final int getUnreadCount() {
		return unreadCount;
	}

	/**
	 * No lower bound is enforced; handleReceive adds one and clearUnread writes 0.
	 */
	public final void setUnreadCount(int value) {
		unreadCount = value;
	}

	public final boolean isPinned() {
		return pinned;
	}

	public final void setPinned(boolean value) {
		pinned = value;
	}

	/**
	 * handleReceive returns true only while this is set.
	 */
	public final boolean isAlerting() {
		return alerting;
	}

	public final void setAlerting(boolean value) {
		alerting = value;
	}

	/**
	 * ConversationManager.shouldNotify reads this; a missing conversation counts as notifiable
	 * there.
	 */
	public final boolean isNotifiable() {
		return notifiable;
	}

	public final void setNotifiable(boolean value) {
		notifiable = value;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setAvatar(String value) {
		avatar = value;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}
}
