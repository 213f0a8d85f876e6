/*
 * Passes each HTTP reply body to CommonActivityDetails.onResult, tagged with commentListUrl, so
 * failure and success go through the same result path and onResult must tell them apart by
 * content.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ActivityDetailResponseHandler extends AsyncHttpResponseHandler{

	final CommonActivityDetails details;
	
	ActivityDetailResponseHandler(CommonActivityDetails details){
		this.details = details;
	}
	
	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
		details.onResult(arg1, details.commentListUrl);
	}

	@Override
	public void onSuccess(String arg0) {
		super.onSuccess(arg0);
		details.onResult(arg0, details.commentListUrl);
	}

}
