/*
 * Handles the result of Weibo authorization for sharing an announcement: on completion it stores a
 * valid token and sends the share, while cancel or error only shows a toast.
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

class WeiboShareListener implements WeiboAuthListener {

    final AnnouDetailActivity activity;

    WeiboShareListener(AnnouDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // The cancel and error callbacks leave accessToken unchanged.
        CustomToast.showToast(activity.getApplicationContext(),
                "分享取消");
        Logger.error("cancel", "cancel");
    }

    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        this.activity.accessToken = Oauth2AccessToken
                .parseAccessToken(values);
        // A valid session saves the token string in the app_public preferences under weibo_token;
        // an invalid one only logs the returned code.
        if (this.activity.accessToken.isSessionValid()) {
            PreferenceHelper
                    .getInstance()
                    .putString(
                            activity,
                            activity.getResources().getString(
                                    R.string.app_public),
                            activity.getResources().getString(R.string.weibo_token),
                            activity.accessToken.getToken());

        } else {
            String code = values.getString("code");
            LogUtil.e("code", code);
        }

        Logger.error("微博可以了", "is ok");
        // The share is sent in both cases with the token just parsed; a null shareImageUrl selects
        // weiboPostUrl, otherwise weiboUploadUrl is used.
        if (activity.shareImageUrl == null)
            activity.shareToWeibo(activity.weiboPostUrl,
                    activity.accessToken.getToken());
        else
            activity.shareToWeibo(activity.weiboUploadUrl,
                    activity.accessToken.getToken());

    }

    @Override
    public void onWeiboException(WeiboException e) {
        Logger.error("error", "error");
        CustomToast.showToast(activity.getApplicationContext(),
                "微博登陆异常，请稍后再试");
    }

}
