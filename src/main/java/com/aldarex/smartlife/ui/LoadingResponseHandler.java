/*
 * Passes a successful non-null user-info response to handleUserInfo and closes the loading
 * indicator whatever the outcome.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;

class LoadingResponseHandler extends AsyncHttpResponseHandler{
	final MyActivity activity;
	LoadingResponseHandler(MyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
	}
     @Override
     public void onFinish() {
    	 // onFinish runs after either onSuccess or onFailure, so the loading indicator is
    	 // dismissed on both paths.
    	 this.activity.dismissLoading();
    	 super.onFinish();
     }
	@Override
	public void onSuccess(String arg0) {
		super.onSuccess(arg0);
		if(arg0 != null){
			this.activity.handleUserInfo(arg0);
		}
	}

}
