/*
 * Gives each thread its own yyyy-MM-dd HH:mm:ss formatter, created on that thread's first get.
 */
package com.aldarex.smartlife.chat;

import java.text.SimpleDateFormat;

class DateFormatThreadLocal extends ThreadLocal {

	protected SimpleDateFormat createDateFormat()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected Object initialValue() {
		return createDateFormat();
	}	 
}
