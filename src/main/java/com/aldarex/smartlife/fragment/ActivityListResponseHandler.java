/*
 * Passes both outcomes of the activity list request to the fragment's onResult, tagged with its
 * url. onResult handles a null body as a failed load and any other body as data.
 */
package com.aldarex.smartlife.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ActivityListResponseHandler extends AsyncHttpResponseHandler {

	final ActivityListFragment2 fragment;

	ActivityListResponseHandler(ActivityListFragment2 fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		fragment. onResult(content, fragment.url);

	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		fragment. onResult(content, fragment.url);
	}

}
