/*
 * Forwards both outcomes of a request to the owner's onResult with the owner's url. A failure
 * passes its string argument as the data, so only a null value reaches onResult's failure branch.
 */
package com.aldarex.smartlife.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ActivityResponseHandler extends AsyncHttpResponseHandler {
	final ActivityListFragment owner;
	ActivityResponseHandler(ActivityListFragment c){owner=c;}
	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
		owner.onResult(arg1, owner.url);
	}

	@Override
	public void onSuccess(String arg0) {
		super.onSuccess(arg0);
		owner.onResult(arg0, owner.url);
	}
}
