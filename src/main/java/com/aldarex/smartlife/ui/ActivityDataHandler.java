/*
 * Forwards an HTTP response to the activity's onResult, tagged with checkMeUrl; a failure arrives
 * as a null body, so onResult must treat null as the failed case.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ActivityDataHandler  extends AsyncHttpResponseHandler{
	
	final MyActivity activity;
	
	ActivityDataHandler(MyActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
		this.activity.onResult(null, this.activity.checkMeUrl);
	}
	
	@Override
	public void onSuccess(String arg0) {
		super.onSuccess(arg0);
		this.activity.onResult(arg0, this.activity.checkMeUrl);
	}
	
}
