package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.List;

public class AnIMGetTopicListCallbackData extends AnIMBaseRequestCallbackData {

	/**
	 * Both fields are package-private, so this package can set them directly and bypass the
	 * constructor.
	 */
	List topicList = null;

	String clientId = null;

	public AnIMGetTopicListCallbackData(boolean success, ArrownockException exception,
			List topicList, String clientId) {
		super(success, exception);
		this.topicList = topicList;
		this.clientId = clientId;
	}

	/**
	 * Get the client id which called this callback
	 * 
	 * @return the client string
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * 获取用户可以使用的topic列表
	 * 
	 * @return topic list
	 * 
	 */
	public List getTopicList() {
		return topicList;
	}
}
