/*
 * Plain data holder for one chat message. Each field has a getter and a setter and nothing is
 * checked, except getPeerId, which works out the other party from the logged-in user's id.
 */
package cn.raltero.courtyard.module.im.model;

import cn.raltero.courtyard.db.UserPrefs;

/**
 * 聊天消息
 */
public final class Message2 {
	/**
	 * 数据库行id
	 */
	private long messageId;
	/**
	 * 消息内容（文本或图片路径）
	 */
	private String body;
	/**
	 * 会话类型 1单聊 2群聊
	 */
	private int chatType;
	/**
	 * 发送时间
	 */
	private String sendTime;
	/**
	 * 群组id
	 */
	private String groupId;
	/**
	 * 内容类型 1文本 2图片 3语音 4视频
	 */
	private int readFlag;
	/**
	 * 接收者id
	 */
	private String receiverId;
	/**
	 * 发送者id
	 */
	private String senderId;
	/**
	 * 是否发送成功
	 */
	private boolean outgoing;
	/**
	 * 状态
	 */
	private int status;

	public final long getMessageId() {
		return messageId;
	}

	public final void setMessageId(long value) {
		messageId = value;
	}

	public final String getBody() {
		return body;
	}

	public final void setBody(String value) {
		body = value;
	}

	public final int getChatType() {
		return chatType;
	}

	public final void setChatType(int value) {
		chatType = value;
	}

	public final String getSendTime() {
		return sendTime;
	}

	public final void setSendTime(String value) {
		sendTime = value;
	}

	public final String getGroupId() {
		return groupId;
	}

	public final void setGroupId(String value) {
		groupId = value;
	}

	/**
	 * ConversationManager.fromMessage copies this into the conversation's readFlag.
	 */
	public final int getReadFlag() {
		return readFlag;
	}

	public final void setReadFlag(int value) {
		readFlag = value;
	}

	public final String getReceiverId() {
		return receiverId;
	}

	public final void setReceiverId(String value) {
		receiverId = value;
	}

	public final String getSenderId() {
		return senderId;
	}

	public final void setSenderId(String value) {
		senderId = value;
	}

	public final boolean isOutgoing() {
		return outgoing;
	}

	public final void setOutgoing(boolean value) {
		outgoing = value;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int value) {
		status = value;
	}

	/**
	 * 单聊对方的id：自己发出的消息取接收者，收到的消息取发送者
	 */
	public final String getPeerId() {
		// Example: if the logged-in user id is "u1", sender "u1" and receiver "u2" give "u2", and
		// sender "u2" also gives "u2". A null sender returns null. The user id is read from
		// UserPrefs on every call, so the answer follows the account that is current at that
		// moment.
		if (senderId != null && senderId.equals(UserPrefs.getInstance().getUserId())) {
			return receiverId;
		}
		return senderId;
	}
}
