// Stand-in for the IM/push SDK's com.dorrevex.exception.ArrownockException (the SDK jar is not served by any registry).
package com.dorrevex.exception;

/**
 * Checked error of the IM, push and MRM clients, carrying the SDK's numeric error code.
 */
public class ArrownockException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public ArrownockException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public ArrownockException(String message, Throwable cause, int errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
