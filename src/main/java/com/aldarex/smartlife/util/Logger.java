/*
 * Static wrappers that pass tag and message straight to android.util.Log at the verbose, debug,
 * info and error levels.
 */
package com.aldarex.smartlife.util;

import android.util.Log;

/**日志工具类
 * 
 * 
 */
public class Logger {

	public static void verbose(String tag, String value) {
		Log.v(tag, value);
	}

	public static void debug(String tag, String value) {
		Log.d(tag, value);
	}

	public static void info(String tag, String value) {
		Log.i(tag, value);
	}

	public static void error(String tag, String value) {
		Log.e(tag, value);
	}
}
