/*
 * Pairs an expression's drawable resource id with its text code; ExpressionAdapter treats resId -1
 * as the delete entry.
 */
package com.aldarex.smartlife.chat;

public class Expression {

	public int resId;
	public String code;

	public Expression() {
		super();
	}

	public Expression(int resId, String code) {
		super();
		this.resId = resId;
		this.code = code;
	}

	public int getResId() {
		return resId;
	}

	public String getCode() {
		return code;
	}
	

};
