/*
 * Cancel button of the clear-data popup: it sets the settings window alpha back to 1, undoing the
 * 0.7 dimming set when the popup was built, then closes the popup.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class ClearDataCancelClickListener implements View.OnClickListener {
    final ClearDataPopupWindow clearDataPopupWindow;

    ClearDataCancelClickListener(ClearDataPopupWindow clearDataPopupWindow) {
        this.clearDataPopupWindow = clearDataPopupWindow;
    }

    @Override
    public void onClick(View v) {
        SettingsActivity.setWindowAlpha(clearDataPopupWindow.settingsActivity, 1f);
        clearDataPopupWindow.dismiss();
    }
}
