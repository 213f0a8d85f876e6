// Stand-in for the IM SDK's com.dorrevex.im.callback.AnIMBaseMessageCallbackData.
package com.dorrevex.im.callback;

/**
 * Base of the received-message callback data: who sent it and to whom.
 */
public class AnIMBaseMessageCallbackData {

	private String from;

	private String to;

	public AnIMBaseMessageCallbackData(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}
}
