/*
 * One MM-dd HH:mm SimpleDateFormat per thread, created on first get(), because sharing one is not
 * thread-safe.
 */
package com.aldarex.smartlife.util;

import java.text.SimpleDateFormat;

class MonthDayTimeThreadLocal extends ThreadLocal<SimpleDateFormat> {

	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("MM-dd HH:mm");
	}

	@Override
	protected SimpleDateFormat initialValue() {
		return createFormat();
	}

}
