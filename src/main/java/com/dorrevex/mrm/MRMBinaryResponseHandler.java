package com.dorrevex.mrm;

import unnamed.ByteResponseHandler;

/** Callback handler for Binary response */
public class MRMBinaryResponseHandler extends ByteResponseHandler{
	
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
	 * @param bytes data returned in response
	 */
	@Override
	public void onSuccess(int statusCode, byte[] bytes) {
	    
	}

	/**
	 * Method fires off when HTTP call fails
	 * @param error the underlying throwable describing the error that occurred
	 */
	@Override
	public void onFailure(Throwable error) {
	    
	}
	
}
