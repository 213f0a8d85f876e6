// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.utils.LogUtil (the SDK jar is not served by any registry).
package com.sina.weibo.sdk.utils;

import android.util.Log;

/**
 * The SDK's logger.
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
