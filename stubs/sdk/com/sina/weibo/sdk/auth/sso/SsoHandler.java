// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (the SDK jar is not served by any
// registry). No Weibo client or network here: authorize hands the listener a token bundle built locally.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Single sign-on through the Weibo client.
 */
public class SsoHandler {

	/** Lifetime of the locally built token, in seconds. */
	private static final long EXPIRES_IN = 30L * 24 * 3600;

	private final Activity activity;
	private final WeiboAuth weiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.activity = activity;
		this.weiboAuth = weiboAuth;
	}

	/**
	 * Signs in at once and reports the token to the listener.
	 */
	public void authorize(WeiboAuthListener listener) {
		if (listener == null) {
			return;
		}
		String appKey = weiboAuth != null ? weiboAuth.getAppKey() : "";
		Bundle values = new Bundle();
		values.putString("uid", "local");
		values.putString("access_token", "local-" + appKey + "-" + System.currentTimeMillis());
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		// onComplete runs on the caller's thread before authorize returns, whereas the SDK reports
		// later, once the Weibo client or web page has answered.
		listener.onComplete(values);
	}

	/**
	 * The real SDK reads the Weibo client's answer here; authorize already answered, so nothing is left to do.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	public Activity getActivity() {
		return activity;
	}
}
