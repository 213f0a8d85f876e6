package com.aldarex.smartlife.chat;

import java.util.Map;

/**
 * action is "message", "image", "activity" or "gonggao" from ImCallbackHandler, which calls
 * onSendResult only with true.
 */
public interface ChatMessageListener{
	/**
	 * be invoked when a message is received
	 * @param action kind of the received message
	 * @param param payload of the received message
	 */
	public void onMessage(String action,Map param);
	/**
	 * be invoked when outbox message sent success
	 * @param flag is true if sent success or not. 
	 * @param position position of the view item in the adapter
	 */
	public void onSendResult(boolean flag,int position);
}
