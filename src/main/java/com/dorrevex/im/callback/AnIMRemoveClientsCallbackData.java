/*
 * Result of a remove-clients request; the superclass keeps the success flag and exception.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

public class AnIMRemoveClientsCallbackData extends AnIMBaseRequestCallbackData {

	public AnIMRemoveClientsCallbackData(boolean success, ArrownockException exception) {
		super(success, exception);
	}

}
