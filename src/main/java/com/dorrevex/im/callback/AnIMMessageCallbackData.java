package com.dorrevex.im.callback;

import java.util.Map;
import java.util.Set;

/**
 * This is a callback data for receiving one to (multi-parties) message details like the target
 * where the message is sent, text message, who is the send of the message, all parties of the
 * target, associate callback data, and the timestamp that the message was sent from backend
 */
public class AnIMMessageCallbackData extends AnIMBaseMessageCallbackData {

	private Set parties = null;

	private String message = null;

	private Map customData = null;

	private long timestamp = -1;

	/**
	 * Constructor
	 * 
	 * @param from
	 *            who this message is from(sender)
	 * @param to
	 *            who this message is to(receiver)
	 * @param parties
	 *            who are in the session(including sender)
	 * @param message
	 *            text message
	 * @param customData
	 *            associate custom data attached on this message
	 * @param timestamp
	 *            the timestamp that the message was sent from backend
	 */
	public AnIMMessageCallbackData(String from, String to, Set parties, String message,
			Map customData, long timestamp) {
		// from and to go to the base class. Parties, message and custom data are kept as the same
		// references, not copies.
		super(from, to);
		this.parties = parties;
		this.message = message;
		this.customData = customData;
		this.timestamp = timestamp;
	}

	/**
	 * Get custom data from this message, a string key - object value Map will be returned
	 * 
	 * @return the custom data of this message
	 */
	public Map getCustomData() {
		return customData;
	}

	/**
	 * Get the message of this message which is sent from the specified sender
	 * 
	 * @return text message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Get the all parties (including sender) who are in this session
	 * 
	 * @return the all parties (including sender) who are in this session
	 */
	public Set getParties() {
		// Returns the set that was passed in, so changes to it are shared with the sender of this
		// data.
		return parties;
	}

	/**
	 * Get the timestamp of this message from backend
	 * 
	 * @return timestamp
	 */
	public long getTimestamp() {
		// Always the constructor's value; the -1 field default is always overwritten.
		return timestamp;
	}

}
