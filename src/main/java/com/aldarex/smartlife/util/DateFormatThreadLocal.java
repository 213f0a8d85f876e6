/*
 * Holds one yyyy-MM-dd SimpleDateFormat per thread, created lazily by initialValue, because
 * instances are not thread-safe.
 */
package com.aldarex.smartlife.util;

import java.text.SimpleDateFormat;

class DateFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {

	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	protected SimpleDateFormat initialValue() {
		return createFormat();
	}

}
