/*
 * Supplies each thread its own HH:mm SimpleDateFormat, since instances are not thread-safe.
 */
package com.aldarex.smartlife.util;

import java.text.SimpleDateFormat;

class HourMinuteThreadLocal extends ThreadLocal<SimpleDateFormat> {

	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("HH:mm");
	}

	@Override
	protected SimpleDateFormat initialValue() {
		return createFormat();
	}

}
