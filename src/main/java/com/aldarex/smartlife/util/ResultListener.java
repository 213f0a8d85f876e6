package com.aldarex.smartlife.util;

/**
 * Receives a response body, which is null on failure, together with the tag that was passed to
 * setListener.
 */
public interface ResultListener {
	void onResult(final String result, final String tag);
}
