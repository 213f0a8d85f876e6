package com.dorrevex.im.callback;

import java.util.Map;
import java.util.Set;

/**
 * This is a callback data for receiving one to (multi-parties) binary, user is able to get
 * target(topic or session)
 * where the binary is sent, binary content which is byte[], type of binary, who is the send of the
 * binary, all parties of the target(including sender), associate callback data, and the timestamp
 * that the binary was sent from backend
 */
public class AnIMBinaryCallbackData extends AnIMBaseMessageCallbackData {

	private Set parties = null;

	private byte[] content = null;

	private String fileType = null;

	private Map customData = null;

	private long timestamp = -1;

	/**
	 * Constructor
	 * 
	 * @param from
	 *            who this binary is from(sender)
	 * @param to
	 *            who this binary is to(receiver)
	 * @param parties
	 *            who are in the session(including sender)
	 * @param content
	 *            binary content which is byte[]
	 * @param fileType
	 *            type of binary
	 * @param customData
	 *            associate of custom data attached on this binary
	 * @param timestamp
	 *            the timestamp that the binary was sent from backend
	 */
	public AnIMBinaryCallbackData(String from, String to, Set parties, byte[] content,
			String fileType, Map customData, long timestamp) {
		// from and to go to the base class. The other values are kept as the same references, not
		// copies, so the caller and this object share the set, map and array.
		super(from, to);
		this.parties = parties;
		this.content = content;
		this.fileType = fileType;
		this.customData = customData;
		this.timestamp = timestamp;
	}

	/**
	 * Get the binary content which is byte[]
	 * 
	 * @return binary content in byte[]
	 */
	public byte[] getContent() {
		// Returns the stored array itself, so any change the caller makes to it also shows up in
		// this object.
		return content;
	}

	/**
	 * Get the custom data from this binary, a string key - object value Map will be return
	 * 
	 * @return the custom data of this binary
	 */
	public Map getCustomData() {
		return customData;
	}

	/**
	 * Get the type of this binary
	 * 
	 * @return the type of this binary
	 */
	public String getFileType() {
		return fileType;
	}

	/**
	 * Get the all parties (including sender) who are in this session
	 * 
	 * @return the all parties (including sender) who are in this session
	 */
	public Set getParties() {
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
