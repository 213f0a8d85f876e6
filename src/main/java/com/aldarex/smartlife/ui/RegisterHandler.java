/*
 * Handles messages for registration by their what code. Code 2 POSTs the push token as "anid" to
 * registUrl, with a credential header. Code 3 hides the loading indicator and shows a login-error
 * toast. Every other code is ignored.
 */
package com.aldarex.smartlife.ui;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

class RegisterHandler extends Handler {
	
	final RegisterActivity activity;
	
	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			// The listener is set before the post so the reply reaches the activity; the activity
			// must implement ResultListener for this cast to succeed.
			activity.httpClient.setListener((ResultListener) activity, activity.registUrl);
			String userCre = PreferenceHelper.getInstance().getString(activity.getApplicationContext(),
					activity.getResources().getString(R.string.PersionalInfo),
					activity.getResources().getString(R.string.share_USER_approve), null);
			// A stored user credential overrides the header; when none is stored, the credential
			// type and value the activity already holds are sent as they are.
			if (userCre != null) {
				activity.credentialType = "UserCredentials";
				activity.credentialValue = userCre;
			}
			activity.httpClient.addHeader(activity.credentialType, activity.credentialValue);
			RequestParams params = new RequestParams();
			params.put("anid", activity.pushToken);
			Logger.error("anid", activity.pushToken);
			activity.httpClient.postWithParams(activity, activity.registUrl, params);

			break;
		case 3:
			activity.dismissLoading();
			CustomToast.showToast(activity.getApplicationContext(), "登陆异常，请您再试");
			break;
		default:
			break;
		}
	}
}
