/*
 * Reacts to login-flow messages on the handler's thread. A what of 2 registers the device: it
 * routes the HTTP client's results for registerUrl to the activity and attaches a credential
 * header. That header uses a saved approval value from preferences when one exists, and the
 * request posts clientId3 as "anid". A what of 3 hides the loading dialog and shows a login-error
 * toast, and any other value is ignored.
 */
package com.aldarex.smartlife.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int i = msg.what;
		if (i == 2) {

			activity.httpClient.setListener((ResultListener) activity, activity.registerUrl);
			final String lastApprove;
			lastApprove = PreferenceHelper
					.getInstance()
					.getString(
							activity.getApplicationContext(),
							activity.getResources().getString(
									R.string.PersionalInfo),
							activity.getResources().getString(
									R.string.share_USER_approve), null);
			// Without a saved value, the activity's current credentialType and credentialValue are
			// sent unchanged.
			if (lastApprove != null) {
				activity.credentialType = "UserCredentials";
				activity.credentialValue = lastApprove;
			}
			activity.httpClient.addHeader(activity.credentialType,
					activity.credentialValue);
			final RequestParams params;
			params = new RequestParams();
			params.put("anid", activity.clientId3);
			Logger.error("anid", activity.clientId3);
			activity.httpClient.postWithParams(activity, activity.registerUrl, params);

		}
		if (i == 3) {
			activity.dismissLoading();
			final Context context1;
			context1 = activity
					.getApplicationContext();
			CustomToast.showToast(context1, "登录异常，请您再试");

		}
	}
}
