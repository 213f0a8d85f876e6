/*
 * Binds or unbinds Weibo sharing when the settings checkbox changes. Checking starts SSO
 * authorization, and ShareSettingAuthListener stores the result. Unchecking only writes false for
 * the bind state in app_public.
 */
package com.aldarex.smartlife.ui;

import android.widget.CompoundButton;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PreferenceHelper;

class WeiboBindCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ShareSettingActivity shareSettingActivity;

    WeiboBindCheckedListener(ShareSettingActivity shareSettingActivity) {
        this.shareSettingActivity = shareSettingActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The handler is stored on the activity so it outlives this call while authorization
            // runs.
            shareSettingActivity.ssoHandler = new SsoHandler(shareSettingActivity,
                    shareSettingActivity.weiboAuth);
            shareSettingActivity.ssoHandler
                    .authorize(new ShareSettingAuthListener(shareSettingActivity));
        } else {
            // Only the flag changes; the stored weibo_token is left in preferences.
            PreferenceHelper.getInstance().putBoolean(
                    shareSettingActivity.getApplicationContext(),
                    shareSettingActivity.getResources().getString(R.string.app_public),
                    shareSettingActivity.getResources().getString(R.string.weibo_bind_state),
                    false);
        }
    }
}
