/*
 * Handles the reply to a mark-read request for one notice, fixed by position. When returnCode is
 * "100", a notice whose stock is 1 is set to 0. A parse error leaves the code null, so nothing
 * changes, and network failures are ignored.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.aldarex.smartlife.util.Logger;

import org.json.JSONObject;

class NoticeReadResponseHandler extends AsyncHttpResponseHandler {

	final NoticeActivity activity;
	private final int position;
	
	NoticeReadResponseHandler(NoticeActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onSuccess(String response) {
		String code = null;
		try {
			JSONObject object = new JSONObject(response);
			code = object.getString("returnCode");
			Logger.error("code", code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Comparing from the literal side is false for a null code, so a failed parse skips the
		// update instead of throwing.
		if ("100".equals(code)) {
			if (activity.notices.get(position).getStock() == 1) {
				activity.notices.get(position).setStock(0);
			}
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
	}
}
