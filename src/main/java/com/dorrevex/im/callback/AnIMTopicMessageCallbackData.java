package com.dorrevex.im.callback;

import java.util.Map;

public class AnIMTopicMessageCallbackData extends AnIMBaseMessageCallbackData {

	private String topic = null;

	private String message = null;

	private Map customData = null;

	private long timestamp = -1;

	/**
	 * Constructor
	 * 
	 * @param from Sender of this message
	 * @param to Topic where this message is sent
	 * @param topic Writing topic name on which listens
	 * @param message Text message to be sent
	 * @param customData Custom data attached to this message
	 * @param timestamp Timestamp of this message that was sent from backend
	 */
	public AnIMTopicMessageCallbackData(String from, String to, String topic, String message,
			Map customData, long timestamp) {
		// to and topic are stored separately, and nothing here checks that they match.
		super(from, to);
		this.topic = topic;
		this.message = message;
		this.customData = customData;
		this.timestamp = timestamp;
	}

	/**
	 * Get the custom data from this message, a string key - object value Map will be returned
	 * 
	 * @return Custom data of this message
	 */
	public Map getCustomData() {
		// Returns the map that was passed in, not a copy.
		return customData;
	}

	/**
	 * Get the text message from the topic which is sent from the specified sender
	 * 
	 * @return text message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Get the timestamp of this message from backend
	 * 
	 * @return Timestamp that the message was sent from backend
	 */
	public long getTimestamp() {
		// Always the constructor's value; the -1 field default is always overwritten.
		return timestamp;
	}

	/**
	 * Get the topic name which receives this message
	 * 
	 * @return Topic name which receives this message
	 */
	public String getTopic() {
		return topic;
	}
}
