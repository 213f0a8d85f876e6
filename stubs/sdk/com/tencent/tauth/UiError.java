// Stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError (the SDK jar is not served by any registry).
package com.tencent.tauth;

/**
 * Error reported to an IUiListener.
 */
public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
