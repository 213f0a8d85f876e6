// Stand-in for the IM SDK's com.dorrevex.im.callback.AnIMGetClientIdCallbackData.
package com.dorrevex.im.callback;

import com.dorrevex.exception.ArrownockException;

/**
 * Result of a client-id request.
 */
public class AnIMGetClientIdCallbackData extends AnIMBaseRequestCallbackData {

	private String clientId;

	public AnIMGetClientIdCallbackData(boolean error, ArrownockException exception, String clientId) {
		super(error, exception);
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}
}
