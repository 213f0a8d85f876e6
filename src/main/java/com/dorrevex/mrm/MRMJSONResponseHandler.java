package com.dorrevex.mrm;

import org.json.JSONObject;

import unnamed.JsonResponseHandler;

/** Callback handler for JSON response */
public class MRMJSONResponseHandler extends JsonResponseHandler {
	
	/** Method fires off when the request begins */
	@Override
	public void onStart() {
		
	}

	/** Method fires off when the request finishes */
	@Override
	public void onFinish() {
		
	}

	/**
	 * Method fires off when HTTP call successfully completes
	 * @param statusCode status code of the HTTP response
	 * @param jsonObject data returned in response
	 */
	@Override
	public void onSuccess(int statusCode, JSONObject jsonObject) {
		
	}

	/**
	 * Method fires off when HTTP call fails
	 * @param error the underlying throwable describing the error that occurred
	 * @param errorResponse the error response returned by server
	 */
	@Override
	public void onFailure(Throwable error, JSONObject errorResponse) {
	    
	}
	
}
