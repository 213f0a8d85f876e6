/*
 * Pairs an integer result code with a message; the code can also be read through its public field.
 */
package com.aldarex.smartlife.model;

public class ResultCode {
	private String message;
	public int code;


	public ResultCode(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
}
