/*
 * Confirm button of the logout popup. It undoes the dimming, closes the popup, wipes saved
 * personal preferences and drops the credentials header. It then unregisters push, disconnects IM,
 * tells the user, broadcasts "toindex" and closes the settings screen.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

class LogoutConfirmClickListener implements View.OnClickListener {
    final LogoutPopupWindow logoutPopupWindow;

    LogoutConfirmClickListener(LogoutPopupWindow logoutPopupWindow) {
        this.logoutPopupWindow = logoutPopupWindow;
    }

    @Override
    public void onClick(View v) {
        SettingsActivity.setWindowAlpha(logoutPopupWindow.settingsActivity, 1f);
        // The popup is dismissed before finish so that it is not left attached to a finishing
        // activity's window.
        logoutPopupWindow.dismiss();
        // The whole preference file named by R.string.PersionalInfo is cleared, not single keys.
        PreferenceHelper.getInstance().clearPreferences(logoutPopupWindow.settingsActivity.getApplicationContext(), logoutPopupWindow.settingsActivity
                        .getResources()
                        .getString(R.string.PersionalInfo));
        // Later requests on this client go out without the UserCredentials header.
        logoutPopupWindow.settingsActivity.httpClient.removeHeader("UserCredentials");
        logoutPopupWindow.settingsActivity.unregisterPush();

        logoutPopupWindow.settingsActivity.disconnectIm();
        CustomToast.showToast(logoutPopupWindow.settingsActivity.getApplicationContext(), "您已成功退出登录");
        logoutPopupWindow.settingsActivity.exitLayout
                .setVisibility(View.GONE);
        // Any receiver registered for "toindex" learns that the user has logged out.
        Intent intentRefrshIndex = new Intent();
        intentRefrshIndex.setAction("toindex");
        logoutPopupWindow.settingsActivity.sendBroadcast(intentRefrshIndex);
        logoutPopupWindow.settingsActivity.finish();
    }
}
