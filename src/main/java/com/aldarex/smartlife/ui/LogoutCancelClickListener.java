/*
 * Cancel button of the logout popup: it restores full window alpha, undoing the constructor's 0.7
 * dimming, and closes the popup without logging out.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class LogoutCancelClickListener implements View.OnClickListener {
    final LogoutPopupWindow logoutPopupWindow;

    LogoutCancelClickListener(LogoutPopupWindow logoutPopupWindow) {
        this.logoutPopupWindow = logoutPopupWindow;
    }

    @Override
    public void onClick(View v) {
        SettingsActivity.setWindowAlpha(logoutPopupWindow.settingsActivity, 1f);
        logoutPopupWindow.dismiss();
    }
}
