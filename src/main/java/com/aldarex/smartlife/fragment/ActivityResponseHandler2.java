/*
 * Hands the response to a page request back to NearbyActivityFragment.onResult, passing the
 * fragment's url with it.
 */
package com.aldarex.smartlife.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ActivityResponseHandler2 extends AsyncHttpResponseHandler {
	final NearbyActivityFragment fragment;

	ActivityResponseHandler2(NearbyActivityFragment activity) {
		this.fragment = activity;
	}

	/**
	 * The failure text goes on unchanged, and onResult treats a null result as a failed load.
	 */
	public void onFailure(Throwable throwable, String result) {
		super.onFailure(throwable, result);
		fragment.onResult(result, fragment.url);
	}

	public void onSuccess(String result) {
		super.onSuccess(result);
		fragment.onResult(result, fragment.url);

	}
}
