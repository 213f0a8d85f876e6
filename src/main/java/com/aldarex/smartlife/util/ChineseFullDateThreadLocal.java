/*
 * Gives each thread its own yyyy年MM月dd日 formatter, because a single shared SimpleDateFormat is not
 * thread-safe.
 */
package com.aldarex.smartlife.util;

import java.text.SimpleDateFormat;

class ChineseFullDateThreadLocal extends ThreadLocal<SimpleDateFormat> {

	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("yyyy年MM月dd日");
	}

	@Override
	protected SimpleDateFormat initialValue() {
		return createFormat();
	}

}
