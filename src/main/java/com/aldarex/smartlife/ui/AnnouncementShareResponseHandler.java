/*
 * Shows the outcome of sharing an announcement from AnnouDetailActivity. A failure body is parsed
 * as JSON for error and error_code. "repeat content!" gives a wait-and-retry toast, one of four
 * listed codes restarts Weibo authorization with WeiboShareListener, and other failures give a
 * general error toast. Success shows a share-succeeded toast.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class AnnouncementShareResponseHandler extends AsyncHttpResponseHandler {

	final AnnouDetailActivity activity;
	
	AnnouncementShareResponseHandler(AnnouDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
		Logger.error("erroe", "error");
		String error_code = null;
		String error = null;
		// If parsing fails, fields not yet read stay null. Because equals is called on the
		// literals, null values fall through to the general error toast.
		try {
			JSONObject jsonObject = new JSONObject(arg1);
			error_code = jsonObject.getString("error_code");
			error = jsonObject.getString("error");	
			Logger.error("content", arg1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if("repeat content!".equals(error))
		{
			CustomToast.showToast(activity.getApplicationContext(), "分享太频繁了，请稍后再试");
		}
		else if("21332".equals(error_code)||"21315".equals(error_code)||"21316".equals(error_code)||"21317".equals(error_code))
		{
			// The handler is kept on the activity as ssoHandler, so the sign-on result can be
			// routed back to it.
			activity.ssoHandler = new SsoHandler(activity, activity.weiboAuth);
			activity.ssoHandler.authorize(new WeiboShareListener(activity));
		}
		else
		{
			CustomToast.showToast(activity.getApplicationContext(), "分享异常，请稍后再试");
		}
	}

	@Override
	public void onSuccess(String arg0) {
		super.onSuccess(arg0);
		Logger.error("success", "error");
		 CustomToast.showToast(activity.getApplicationContext(), "分享成功");
	}

}
