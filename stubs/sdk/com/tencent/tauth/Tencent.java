// Stand-in for the Tencent QQ SDK's com.tencent.tauth.Tencent (the SDK jar is not served by any registry).
// No QQ client here: a share is reported complete at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Entry point of the QQ SDK for one app id.
 */
public class Tencent {

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	/**
	 * Shares to QQ; the listener hears onComplete with an empty answer.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		// This runs before shareToQQ returns and leaves params unread, unlike QQ's SDK, which
		// opens QQ with them and reports later.
		if (listener != null) {
			listener.onComplete(new JSONObject());
		}
	}

	public String getAppId() {
		return appId;
	}

	public Context getContext() {
		return context;
	}
}
