/*
 * Callback for the Weibo SSO authorization started from the share settings screen. Success with a
 * valid session stores the token and marks binding on in the app_public preferences. Cancel or an
 * SDK error shows a toast and unchecks the Weibo checkbox.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

class ShareSettingAuthListener implements WeiboAuthListener {

    final ShareSettingActivity shareSettingActivity;

    ShareSettingAuthListener(ShareSettingActivity shareSettingActivity) {
        this.shareSettingActivity = shareSettingActivity;
    }

    @Override
    public void onCancel() {
        CustomToast.showToast(shareSettingActivity.getApplicationContext(),
                "绑定取消");
        // Unchecking the box fires its change listener; if that is WeiboBindCheckedListener, bind
        // state is saved as false.
        shareSettingActivity.weiboCheckBox.setChecked(false);
    }

    @Override
    public void onComplete(Bundle bundle) {
        // The parsed token is kept on the activity as well, so it can be used there without
        // reading preferences.
        shareSettingActivity.accessToken = Oauth2AccessToken
                .parseAccessToken(bundle);
        // If the session is not valid, nothing is stored and the checkbox stays checked.
        if (shareSettingActivity.accessToken.isSessionValid()) {
            PreferenceHelper.getInstance().putString(
                    shareSettingActivity.getApplicationContext(),
                    shareSettingActivity.getResources().getString(R.string.app_public),
                    shareSettingActivity.getResources().getString(R.string.weibo_token),
                    shareSettingActivity.accessToken.getToken());
            // The token is written first, then the flag, so a true bind state is saved only along
            // with a token.
            PreferenceHelper.getInstance().putBoolean(
                    shareSettingActivity.getApplicationContext(),
                    shareSettingActivity.getResources().getString(R.string.app_public),
                    shareSettingActivity.getResources().getString(R.string.weibo_bind_state),
                    true);
            CustomToast
                    .showToast(shareSettingActivity
                                    .getApplicationContext(),
                            "绑定成功");
        }

    }

    @Override
    public void onWeiboException(WeiboException e) {
        CustomToast.showToast(shareSettingActivity.getApplicationContext(),
                "绑定失败");
        shareSettingActivity.weiboCheckBox.setChecked(false);

    }

}
