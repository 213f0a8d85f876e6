// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (the SDK jar is not served by any registry).
package com.sina.weibo.sdk.exception;

/**
 * Error of a Weibo authorization or request.
 */
public class WeiboException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WeiboException() {
	}

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(String message, Throwable cause) {
		super(message, cause);
	}
}
