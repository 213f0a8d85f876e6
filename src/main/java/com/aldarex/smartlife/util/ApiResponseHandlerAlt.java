/*
 * Used by postWithParams. It stores a successful body in the client's response field, or null on
 * failure, and onFinish, which follows either outcome, passes that value and the client's request
 * tag to the shared listener.
 */
package com.aldarex.smartlife.util;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ApiResponseHandlerAlt extends AsyncHttpResponseHandler {

	final ApiClient client;

	ApiResponseHandlerAlt(ApiClient apiClient) {
		client = apiClient;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		client.response = null;
		super.onFailure(error, content);
	}

	@Override
	public void onFinish() {
		ApiClientHolder.instance.notifyListener(client.response,
				client.requestTag);
		super.onFinish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(String response) {
		client.response = response;
		super.onSuccess(response);
	}

}
