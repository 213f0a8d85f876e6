/*
 * Per-thread yyyy-MM-dd HH:mm:ss formatter, created on first use on each thread, since
 * SimpleDateFormat keeps mutable state.
 */
package com.aldarex.smartlife.util;

import java.text.SimpleDateFormat;

class DateTimeFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {

	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected SimpleDateFormat initialValue() {
		return createFormat();
	}

}
