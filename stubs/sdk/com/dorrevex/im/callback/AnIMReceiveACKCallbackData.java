// Stand-in for the IM SDK's com.dorrevex.im.callback.AnIMReceiveACKCallbackData.
package com.dorrevex.im.callback;

/**
 * A receipt sent back by the receiver of a message.
 */
public class AnIMReceiveACKCallbackData extends AnIMBaseMessageCallbackData {

	private String msgId;

	public AnIMReceiveACKCallbackData(String from, String to, String msgId) {
		super(from, to);
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}
}
