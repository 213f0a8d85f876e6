/*
 * Forwards the community-detail request's outcome to the main activity's onResult, tagged with
 * communityDetailUrl. It passes the body on success and the failure's response text on failure.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;

class SecondListResponseHandler extends AsyncHttpResponseHandler {
	final MainCommunityActivity activity;

	SecondListResponseHandler(MainCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
		activity.onResult(arg1, activity.communityDetailUrl);

	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		activity.onResult(content, activity.communityDetailUrl);
	}
}
