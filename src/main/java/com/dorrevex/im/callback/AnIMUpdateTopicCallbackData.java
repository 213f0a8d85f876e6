package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

public class AnIMUpdateTopicCallbackData extends AnIMBaseRequestCallbackData {

	private String topic = null;

	/**
	 * topic is stored as given, whatever the value of success.
	 */
	public AnIMUpdateTopicCallbackData(boolean success, ArrownockException exception, String topic) {
		super(success, exception);
		this.topic = topic;
	}

	/**
	 * Get the updated topic name which is a unique topic in current app
	 * 
	 * @return topic name which is a unique topic in current app
	 */
	public String getTopic() {
		return this.topic;
	}

}
