/*
 * Plain data record for one chat message, with public fields read and written directly and three
 * accessors alongside; a new message starts visible but unsent, unread and not deleted, since only
 * visible defaults to true.
 */
package com.aldarex.smartlife.chat;

public class ChatMessage {

	/** 消息类型 */
	public MessageType type;
	/** 图文url */
	public String url;
	/** 图文内容描述 */
	public String text;
	/** 图文标题 */
	public String title;
	/** 图文extra */
	public String extra;
	/** 图文data */
	public byte[] data;
	/** 消息时间 */
	public long timestamp;
	/** 消息id */
	public String messageId;
	/** 会话id */
	public String sessionId;
	/** 发送者id */
	public String fromId;
	/** 是否已读 */
	public boolean read;
	/** 是否已删除 */
	public boolean deleted;
	/** 是否可见 */
	public boolean visible = true;
	public boolean sent;

	public long getTimestamp() {
		return this.timestamp;
	}
	
	public void setSent(boolean sent) {
		this.sent = sent;
	}
	
	public String getSessionId() {
		return sessionId;
	}
}
