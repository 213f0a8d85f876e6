// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WeiboAuth (the SDK jar is not served by any registry).
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Holds the app's Weibo registration (app key, redirect URL, scope) for SsoHandler.
 */
public class WeiboAuth {

	private final Context context;
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context;
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public Context getContext() {
		return context;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getScope() {
		return scope;
	}
}
