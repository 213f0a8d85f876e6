/*
 * Callback for the Weibo login screen's SSO authorization. A valid session's token is saved under
 * share_weibotoken in the PersionalInfo preferences. Cancel and SDK errors are ignored, so the
 * screen stays as it was.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PreferenceHelper;

/*********************************************************************************************
 * Description：微博登录成功失败回调监听器
 *********************************************************************************************/
class WeiboLoginAuthListener implements WeiboAuthListener {

    final WeiboLoginActivity activity;

    WeiboLoginAuthListener(WeiboLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Bundle bundle) {
        // 从 Bundle 中解析 Token
        activity.accessToken = Oauth2AccessToken
                .parseAccessToken(bundle);
        if (activity.accessToken.isSessionValid()) {
            // This stores in PersionalInfo under share_weibotoken, which is a different file and
            // key from the share settings' app_public weibo_token.
            PreferenceHelper.getInstance().putString(
                    activity.getApplicationContext(),
                    activity.getResources().getString(R.string.PersionalInfo),
                    activity.getResources().getString(R.string.share_weibotoken),
                    activity.accessToken.getToken());
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
    }
}
