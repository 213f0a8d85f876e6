/*
 * Result of an add-clients request; success flag and exception are passed to the superclass.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

public class AnIMAddClientsCallbackData extends AnIMBaseRequestCallbackData {

	public AnIMAddClientsCallbackData(boolean success, ArrownockException exception) {
		super(success, exception);
	}

}
