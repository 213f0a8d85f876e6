/*
 * Reports the result of a share from the activity details screen with a toast. On failure it reads
 * error and error_code from the JSON body. A "repeat content!" error asks the user to wait, four
 * listed codes start Weibo single sign-on again through a new SsoHandler with WeiboLoginListener,
 * and anything else shows a general failure toast.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class ActivityShareResponseHandler extends AsyncHttpResponseHandler {

	final CommonActivityDetails details;
	
	ActivityShareResponseHandler(CommonActivityDetails details){
		this.details = details;
	}
	@Override
	public void onFailure(Throwable arg0, String arg1) {
		super.onFailure(arg0, arg1);
		Logger.error("erroe", "error");
		String error_code = null;
		String error = null;
		// A body that is not JSON leaves both fields null, and a missing "error" key leaves error
		// null while keeping error_code. Putting the literal first in equals makes null compare
		// false instead of throwing.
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
			CustomToast.showToast(details.getApplicationContext(), "分享太频繁了，请稍后再试");
		}
		else if("21332".equals(error_code)||"21315".equals(error_code)||"21316".equals(error_code)||"21317".equals(error_code))
		{
			// The new SsoHandler is stored on details, so later sign-on callbacks reach that
			// instance.
			details.ssoHandler = new SsoHandler(details, details.weiboAuth);
			details.ssoHandler.authorize(new WeiboLoginListener(details));
		}
		else
		{
			CustomToast.showToast(details.getApplicationContext(), "分享异常，请稍后再试");
		}
	}

	@Override
	public void onSuccess(String arg0) {
		super.onSuccess(arg0);
		Logger.error("success", "error");
		 CustomToast.showToast(details.getApplicationContext(), "分享成功");
	}

}
