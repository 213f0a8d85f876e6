/*
 * Result of a client status query: the superclass gets the success flag and exception, and the
 * status map is stored and returned as given.
 */
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

import java.util.Map;

public class AnIMGetClientsStatusCallbackData extends AnIMBaseRequestCallbackData {

	Map clientsStatus = null;

	public AnIMGetClientsStatusCallbackData(boolean success, ArrownockException exception,
			Map clientsStatus) {
		super(success, exception);
		this.clientsStatus = clientsStatus;
	}

	/**
	 * 获取关键字对应的clients在线状态
	 * 
	 * @return clientsStatus 所有关键字对应的clients在线状态
	 * 
	 */
	public Map getClientsStatus() {
		// Returns the same map reference it was given, so null stays null.
		return clientsStatus;
	}

}
