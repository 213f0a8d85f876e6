// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (the SDK jar is not served by any registry).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/**
 * An access token read from the bundle an authorization hands back
 * (keys "access_token", "expires_in" in seconds, "uid").
 */
public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		if (bundle != null) {
			accessToken.uid = bundle.getString("uid", "");
			accessToken.token = bundle.getString("access_token", "");
			// A "refresh_token" entry is not read here, whereas the SDK's token also keeps one.
			String expiresIn = bundle.getString("expires_in");
			if (expiresIn != null && expiresIn.length() > 0 && !"0".equals(expiresIn)) {
				try {
					accessToken.expiresTime = System.currentTimeMillis()
							+ Long.parseLong(expiresIn) * 1000;
				} catch (NumberFormatException e) {
					accessToken.expiresTime = 0;
				}
			}
		}
		return accessToken;
	}

	public boolean isSessionValid() {
		return token.length() > 0 && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
