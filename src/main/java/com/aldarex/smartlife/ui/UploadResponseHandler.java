/*
 * Response handler for one certification image upload, tied to the image kind it was created with.
 * imageType is compared with the activity's idPosType, idNegType and licenseType to choose which
 * uploaded flag and preview to update. A failure clears that flag and resets its preview, while a
 * success sets it only when the JSON returnCode is "100". Both paths first dismiss the loading
 * indicator.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

/**
 * 执行上传文件的异步任务
 */
class UploadResponseHandler extends AsyncHttpResponseHandler {

	private final int imageType;

	final BusinessApproveActivity activity;

	UploadResponseHandler(BusinessApproveActivity activity, int imageType) {
		this.activity = activity;
		this.imageType = imageType;
	}

	@Override
	public void onFailure(Throwable throwable, String responseBody) {
		super.onFailure(throwable, responseBody);
		activity.dismissLoading();
		CustomToast.showToast(activity.getApplicationContext(), "上传失败，请重新上传");
		// If imageType matches none of the three kinds, only the toast is shown.
		if (imageType == activity.idNegType) {
			activity.idNegUploaded = false;
			activity.idNegImage.setImageResource(R.drawable.business_approve_photo);
		} else if (imageType == activity.idPosType) {
			activity.idPosUploaded = false;
			activity.idPosImage.setImageResource(R.drawable.business_approve_photo);
		} else if (imageType == activity.licenseType) {
			activity.licenseUploaded = false;
			activity.licenseImage.setImageResource(R.drawable.business_approve_photo);
		}

	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		activity.dismissLoading();
		// returnCode stays null when the body is not JSON or has no such key, so the check below
		// treats the upload as not done.
		String returnCode = null;
		try {
			JSONObject json = new JSONObject(content);
			returnCode = json.getString("returnCode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any other returnCode leaves the flag and the preview unchanged and shows no message.
		if ("100".equals(returnCode)) {
			if (imageType == activity.idPosType) {
				activity.idPosUploaded = true;
				activity.idPosImage.setImageResource(R.drawable.business_approve_hasupload);
			}
			if (imageType == activity.idNegType) {
				activity.idNegUploaded = true;
				activity.idNegImage.setImageResource(R.drawable.business_approve_hasupload);
			}
			if (imageType == activity.licenseType) {
				activity.licenseUploaded = true;
				activity.licenseImage.setImageResource(R.drawable.business_approve_hasupload);
			}
		}

	}

}
