/*
 * Weibo authorization callbacks for sharing from CommonActivityDetails. The parsed token goes to
 * activity.accessToken and is saved only when valid, but the share runs in both cases. It posts to
 * weiboPostUrl when shareImageUrl is null, otherwise to weiboUploadUrl. Cancel and SDK errors each
 * show a toast.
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

/**
 * weibo分享回调
 */
class WeiboLoginListener implements WeiboAuthListener {
    final CommonActivityDetails activity;

    WeiboLoginListener(CommonActivityDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        CustomToast.showToast(activity.getApplicationContext(),
                "分享取消");
        Logger.error("cancel", "cancel");
    }


    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        activity.accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (activity.accessToken.isSessionValid()) {
            PreferenceHelper.getInstance().putString(activity,
                    activity.getResources().getString(R.string.app_public),
                    activity.getResources().getString(R.string.weibo_token),
                    activity.accessToken.getToken());
        } else {
            // When the session is not valid, the returned code is logged, and the share below
            // still runs with the token parsed from this bundle.
            String code = values.getString("code");
            LogUtil.e("code", code);
        }
        Logger.error("微博可以了", "is ok");

        // A null shareImageUrl means a text-only post; any image URL switches the share to the
        // upload endpoint.
        if (activity.shareImageUrl == null) {
            activity.shareToWeibo(activity.weiboPostUrl,
                    activity.accessToken.getToken());
        } else {
            activity.shareToWeibo(activity.weiboUploadUrl,
                    activity.accessToken.getToken());
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Logger.error("error", "error");
        CustomToast.showToast(activity.getApplicationContext(),
                "微博登陆异常，请稍后再试");
    }
}
