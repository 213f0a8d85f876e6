/*
 * Restores the settings window to full alpha whenever the popup it is attached to is dismissed, by
 * any means.
 */
package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

class SettingsPopupDismissListener2 implements PopupWindow.OnDismissListener {

    final SettingsActivity settingsActivity;

    SettingsPopupDismissListener2(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onDismiss() {
        SettingsActivity.setWindowAlpha(settingsActivity, 1f);
    }
}
