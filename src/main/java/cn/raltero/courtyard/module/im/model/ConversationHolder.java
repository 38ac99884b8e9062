/*
 * Pairs a conversation with an int position; they start as null and 0, and neither setter checks
 * its value.
 */
package cn.raltero.courtyard.module.im.model;

/**
 * 会话及历史消息的分页位置
 */
public final class ConversationHolder {
	private Conversation conversation;
	private int position;

	public final Conversation getConversation() {
		return conversation;
	}

	public final void setConversation(Conversation value) {
		conversation = value;
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int value) {
		position = value;
	}
}
