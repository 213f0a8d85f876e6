/*
 * Per-thread MM月dd日 formatter, built on a thread's first get(), since SimpleDateFormat must not be
 * shared.
 */
package com.aldarex.smartlife.util;

import java.text.SimpleDateFormat;

class ChineseMonthDayThreadLocal extends ThreadLocal<SimpleDateFormat> {

	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("MM月dd日");
	}

	@Override
	protected SimpleDateFormat initialValue() {
		return createFormat();
	}

}
