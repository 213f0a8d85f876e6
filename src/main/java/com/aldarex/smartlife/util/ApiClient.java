/*
 * Singleton AsyncHttpClient that reports each request's body to one shared listener. Each send
 * wraps this client in a response handler. The handler writes the body into the response field, or
 * null on failure, and when the request finishes calls notifyListener with that response and the
 * current requestTag. Call setListener before sending, since the listener is static and the tag is
 * read only at finish time.
 */
package com.aldarex.smartlife.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class ApiClient extends AsyncHttpClient {

	public static ApiClient getInstance() {
		return ApiClientHolder.instance;
	}

	public String response = null;
	public static ResultListener listener;
	public String requestTag = null;
	private String sessionKey = null;
	public RequestParams params = new RequestParams();

	public void postWithDefaults(Context context, String url) {
		ApiClientHolder.instance.post(context, url, params,
				new ApiResponseHandlerSecond(this));
	}

	public void postWithParams(Context context, String url, RequestParams params) {
		ApiClientHolder.instance.post(context, url, params,
				new ApiResponseHandlerAlt(this));
	}

	public void setListener(ResultListener r, String tag) {
		listener = r;
		requestTag = tag;
	}

	public void postUrl(String url) {
		ApiClientHolder.instance.post(url, null, new ApiResponseHandler(
				this));
	}

	public void get(Context context, String url) {
		ApiClientHolder.instance.get(context, url, new ApiResponseHandler(
				this));
	}

	public void notifyListener(String result, String requestTag) {
		if (listener != null)
			listener.onResult(result, requestTag);
	}
}
