/*
 * Result of binding the push service; the superclass holds the success flag and exception.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

public class AnIMBindAnPushServiceCallbackData extends AnIMBaseRequestCallbackData {

	public AnIMBindAnPushServiceCallbackData(boolean success, ArrownockException exception) {
		super(success, exception);
	}

}
