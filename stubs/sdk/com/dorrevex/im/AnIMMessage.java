// Stand-in for the IM SDK's com.dorrevex.im.AnIMMessage.
package com.dorrevex.im;

import java.util.Map;

/**
 * One row of a history answer: a text message or a binary, with its sender, custom data and the
 * server time in ms.
 */
public class AnIMMessage {

	private AnIMMessageType type;
	private String msgId;
	private String topicId;
	private String message;
	private byte[] content;
	private String fileType;
	private String from;
	private Map customData;
	private long timestamp;

	public AnIMMessage(AnIMMessageType type, String msgId, String topicId, String message,
			byte[] content, String fileType, String from, Map customData, long timestamp) {
		this.type = type;
		this.msgId = msgId;
		this.topicId = topicId;
		this.message = message;
		this.content = content;
		this.fileType = fileType;
		this.from = from;
		this.customData = customData;
		this.timestamp = timestamp;
	}

	public AnIMMessageType getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getMessage() {
		return message;
	}

	public byte[] getContent() {
		return content;
	}

	public String getFileType() {
		return fileType;
	}

	public String getFrom() {
		return from;
	}

	public Map getCustomData() {
		return customData;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
