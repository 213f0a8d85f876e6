/*
 * Handles the Weibo sign-on that ShareResponseHandler starts for BusinessServiceDetail. Cancel and
 * exception each show a toast. On completion it parses the access token into detail.accessToken
 * and stores the token string in preferences when the session is valid. It then posts the status
 * either way.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.LogUtil;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

class WeiboAuthCallback implements WeiboAuthListener{

	final BusinessServiceDetail detail;
	
	WeiboAuthCallback(BusinessServiceDetail detail){
		this.detail = detail;
	}
	
	@Override
	public void onCancel() {
		CustomToast.showToast(detail.getApplicationContext(), "分享取消");
		Logger.error("cancel", "cancel");
	}

	@Override
	public void onComplete(Bundle values) {
		detail.accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (detail.accessToken.isSessionValid()) {
            PreferenceHelper
			.getInstance()
			.putString(
					detail,
					detail.getResources()
							.getString(R.string.app_public),
					detail.getResources().getString(R.string.weibo_token),
					detail.accessToken.getToken());
        } else {
            // With an invalid session, only the returned code is logged, and nothing is saved to
            // preferences.
            String code = values.getString("code");
            LogUtil.e("code", code);
        }
        Logger.error("微博可以了", "is ok");
        // Posting happens whether or not the session was valid, always with accessToken's token. A
        // null shareImageUrl selects updateStatusUrl, and any other value selects uploadStatusUrl.
        if(detail.shareImageUrl == null)
        {
            detail.postWeiboStatus(detail.updateStatusUrl,detail.accessToken.getToken());
        }
        else
        {
            detail.postWeiboStatus(detail.uploadStatusUrl,detail.accessToken.getToken());

        }
	}

	@Override
	public void onWeiboException(WeiboException arg0) {
		Logger.error("error", "error");
		CustomToast.showToast(detail.getApplicationContext(), "微博登陆异常，请稍后再试");
	}

 
}
