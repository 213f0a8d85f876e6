/*
 * Weibo authorization callbacks for the invite flow started by InviteResponseHandler. A valid
 * token is stored on the activity, saved under weibo_token in the app_public preferences and
 * passed straight to shareToWeibo. Cancel shows a toast, while an invalid session or an SDK
 * exception ends without feedback.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

class WeiboInviteAuthListener implements WeiboAuthListener {
    final InviteActivity activity;

    WeiboInviteAuthListener(InviteActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCancel() {
        CustomToast.showToast(activity.getApplicationContext(),
                "邀请取消");
    }

    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        activity.weiboToken = Oauth2AccessToken.parseAccessToken(values);
        if (activity.weiboToken.isSessionValid()) {
            PreferenceHelper.getInstance().putString(
                    activity.getApplicationContext(),
                    activity.getResources()
                            .getString(R.string.app_public),
                    activity.getResources().getString(
                            R.string.weibo_token),
                    activity.weiboToken.getToken());
            activity.shareToWeibo(activity.weiboToken.getToken());
        }

    }

    @Override
    public void onWeiboException(WeiboException e) {
    }
}
