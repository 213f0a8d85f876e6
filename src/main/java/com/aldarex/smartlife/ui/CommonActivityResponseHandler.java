/*
 * Sends each reply from the request to CommonActivity.url, error body on failure and content on
 * success, into the activity's onResult together with that URL.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;

class CommonActivityResponseHandler extends AsyncHttpResponseHandler{

	final CommonActivity activity;
	
	CommonActivityResponseHandler(CommonActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
		activity.onResult(arg1, activity.url);
	}

	@Override
	public void onSuccess(String arg0) {
		super.onSuccess(arg0);
		activity.onResult(arg0, activity.url);
	}

}
