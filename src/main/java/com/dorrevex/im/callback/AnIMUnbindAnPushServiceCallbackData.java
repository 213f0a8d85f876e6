/*
 * Result of unbinding the push service; the superclass holds the success flag and exception.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

public class AnIMUnbindAnPushServiceCallbackData extends AnIMBaseRequestCallbackData {

	public AnIMUnbindAnPushServiceCallbackData(boolean success, ArrownockException exception) {
		super(success, exception);
	}

}
