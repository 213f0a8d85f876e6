/*
 * Holds one received notice: its text, custom data map and backend timestamp, while the two sender
 * strings go to the superclass.
 */
package com.dorrevex.im.callback;

import java.util.Map;

public class AnIMNoticeCallbackData extends AnIMBaseMessageCallbackData {

	private String notice = null;

	private Map customData = null;

	private long timestamp = -1;

	public AnIMNoticeCallbackData(String fromChannel, String from, String notice, Map customData,
			long timestamp) {
		// fromChannel and from are passed as the superclass's first and second arguments, in that
		// order.
		super(fromChannel, from);
		this.notice = notice;
		this.customData = customData;
		this.timestamp = timestamp;
	}

	public Map getCustomData() {
		return customData;
	}

	public String getNotice() {
		return notice;
	}

	/**
	 * Get the timestamp of this notice from backend
	 * 
	 * @return timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}
}
