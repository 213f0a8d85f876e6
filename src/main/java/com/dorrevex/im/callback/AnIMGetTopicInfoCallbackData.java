package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.Date;
import java.util.Set;

public class AnIMGetTopicInfoCallbackData extends AnIMBaseRequestCallbackData {

	private String topicName = null;

	private Set parties = null;

	private Date createdAt = null;

	private String owner = null;

	/**
	 * owner comes before parties in the arguments, unlike the field order, so callers must keep
	 * that order.
	 */
	public AnIMGetTopicInfoCallbackData(boolean success, ArrownockException exception,
			String topicName, String owner, Set parties, Date createdAt) {
		super(success, exception);
		this.topicName = topicName;
		this.parties = parties;
		this.createdAt = createdAt;
		this.owner = owner;
	}

	/**
	 * Get the time that the specified topic is created
	 * 
	 * @return created time of the specified topic
	 */
	public Date getCreatedAt() {
		// Returns the stored Date object itself, so changing it also changes this result.
		return createdAt;
	}

	/**
	 * Get the owner of the specified topic.
	 * 
	 * @return return the owner
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Get the all parties who are in the specified topic
	 * 
	 * @return the all parties who are in the specified topic
	 */
	public Set getParties() {
		return parties;
	}

	/**
	 * Get the topic name which is a unique topic in current app
	 * 
	 * @return topic name which is a unique topic in current app
	 */
	public String getTopicName() {
		return topicName;
	}
}
