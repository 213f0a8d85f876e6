/*
 * Share button for QQ that also receives the share's outcome. A tap closes the popup, restores the
 * window alpha and sends the popup's title, content, url and image through popup.tencent. This
 * object is passed as the result listener, so the same instance later shows the popup's success or
 * failure text.
 */
package com.aldarex.smartlife.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.aldarex.smartlife.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ的分享: closes the popup and shares its title, content, url and image through popup.tencent.
 * The outcome is shown as a toast.
 */
class ShareClickListener implements View.OnClickListener, IUiListener {
	final SharePopup popup;
	private final Activity activity;

	ShareClickListener(SharePopup popup, Activity activity) {
		this.popup = popup;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
		// The window is set back to full opacity because dismissing the popup alone leaves the
		// activity as dimmed as it was.
		popup.setWindowAlpha(activity, 1f);
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", popup.title);
		params.putString("summary", popup.content);
		params.putString("targetUrl", popup.url);
		params.putString("imageUrl", popup.imageUrl);
		// Passing this as the IUiListener routes the share's completion, error and cancel
		// callbacks to the methods below.
		popup.tencent.shareToQQ(activity, params, this);
	}

	@Override
	public void onComplete(JSONObject response) {
		CustomToast.showToast(activity.getApplicationContext(), popup.successMessage);
	}

	@Override
	public void onError(UiError error) {
		Logger.error("qq share", error.errorMessage);
		CustomToast.showToast(activity.getApplicationContext(), popup.failMessage);
	}

	@Override
	public void onCancel() {
	}
}
