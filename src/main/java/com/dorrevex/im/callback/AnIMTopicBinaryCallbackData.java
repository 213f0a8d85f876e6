package com.dorrevex.im.callback;

import java.util.Map;

public class AnIMTopicBinaryCallbackData extends AnIMBaseMessageCallbackData {

	private String topic = null;

	private byte[] content = null;

	private String fileType = null;

	private Map customData = null;

	private long timestamp = -1;

	/**
	 * Constructor
	 * 
	 * @param from sender of the binary
	 * @param to topic where the binary is sent
	 * @param topic Topic name to which the message is sent
	 * @param content Binary content to send which needs to be of byte[]
	 * @param fileType Type of that binary file
	 * @param customData Custom data attached on this binary
	 * @param timestamp Timestamp of the binary that was sent from backend
	 */
	public AnIMTopicBinaryCallbackData(String from, String to, String topic, byte[] content,
			String fileType, Map customData, long timestamp) {
		// to and topic are stored separately, and nothing here checks that they match.
		super(from, to);
		this.topic = topic;
		this.content = content;
		this.fileType = fileType;
		this.customData = customData;
		this.timestamp = timestamp;
	}

	/**
	 * Get the received binary content which is of byte[]
	 * 
	 * @return Received binary content in byte[]
	 */

	public byte[] getContent() {
		// Returns the stored array itself, not a copy.
		return content;
	}

	public Map getCustomData() {
		return customData;
	}

	public String getFileType() {
		return fileType;
	}

	/**
	 * Get the timestamp of this binary from backend
	 * 
	 * @return Timestamp that the binary was sent from backend
	 */
	public long getTimestamp() {
		// Always the constructor's value; the -1 field default is always overwritten.
		return timestamp;
	}

	/**
	 * Get topic name where the binary is received
	 * 
	 * @return topic name where the binary is received
	 */
	public String getTopic() {
		return this.topic;
	}
}
