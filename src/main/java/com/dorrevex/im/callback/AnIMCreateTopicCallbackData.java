/*
 * Result of a create-topic request, adding the topic string to the success flag and exception kept
 * by the superclass.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

public class AnIMCreateTopicCallbackData extends AnIMBaseRequestCallbackData {

	private String topic = null;

	public AnIMCreateTopicCallbackData(boolean success, ArrownockException exception, String topic) {
		super(success, exception);
		this.topic = topic;
	}

	public String getTopic() {
		return this.topic;
	}
}
