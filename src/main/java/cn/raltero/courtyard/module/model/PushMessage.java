/*
 * Holds one push payload; string fields start as empty strings rather than null, and the two int
 * fields start at 0.
 */
package cn.raltero.courtyard.module.model;

/**
 * 推送消息，字段对应推送内容的custom_content
 */
public final class PushMessage {
	public String title = "";
	public String description = "";
	/** 消息类型，如101800聊天消息 */
	public int type;
	/** 接收者id */
	public String userId = "";
	/** 发送者id */
	public String sendUserId = "";
	public String serviceId = "";
	/** 内容类型 1文本 2图片 */
	public int contentType;
	public String content = "";
	public String createTime = "";
}
