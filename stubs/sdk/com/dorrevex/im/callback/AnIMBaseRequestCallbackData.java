// Stand-in for the IM SDK's com.dorrevex.im.callback.AnIMBaseRequestCallbackData.
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Base of the request-result callback data. The flag is an error flag: callers pass false with
 * no exception on success, and true with the exception on failure.
 */
public class AnIMBaseRequestCallbackData {

	private boolean error;

	private ArrownockException exception;

	public AnIMBaseRequestCallbackData(boolean error, ArrownockException exception) {
		this.error = error;
		this.exception = exception;
	}

	public boolean isError() {
		return error;
	}

	public ArrownockException getException() {
		return exception;
	}
}
