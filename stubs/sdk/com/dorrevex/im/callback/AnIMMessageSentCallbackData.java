// Stand-in for the IM SDK's com.dorrevex.im.callback.AnIMMessageSentCallbackData.
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Acknowledgement of a sent message or binary; the exception is null on success.
 */
public class AnIMMessageSentCallbackData extends AnIMBaseRequestCallbackData {

	private String msgId;

	public AnIMMessageSentCallbackData(boolean error, ArrownockException exception, String msgId) {
		super(error, exception);
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}
}
