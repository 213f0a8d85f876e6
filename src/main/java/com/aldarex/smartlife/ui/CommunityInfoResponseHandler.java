/*
 * Handles the community-info response for the main screen. A failure shows a network-error toast.
 * A returnCode of "100" hides both empty-state alert views and passes the raw body to
 * loadCommunityData. Completion always hides the loading dialog and the progress bar.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class CommunityInfoResponseHandler extends AsyncHttpResponseHandler {
	final MainCommunityActivity activity;

	CommunityInfoResponseHandler(MainCommunityActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable arg0) {
		CustomToast.showToast(
				activity.getApplicationContext(), "网络加载失败");
		super.onFailure(arg0);
	}

	@Override
	public void onFinish() {
		activity.dismissLoading();
		activity.progressBar.setVisibility(View.GONE);
		super.onFinish();
	}

	@Override
	public void onSuccess(String content) {

		try {
			Logger.error("content", content);
			JSONObject response = new JSONObject(content);
			// Other return codes leave the alert views as they are, and JSON errors are printed
			// and swallowed.
			if (response.getString("returnCode").equals("100")) {

				activity.activityAlertView.setVisibility(LinearLayout.GONE);
				activity.serviceAlertView.setVisibility(LinearLayout.GONE);
				activity.loadCommunityData(content);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onSuccess(content);
	}
}
