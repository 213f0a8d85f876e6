/*
 * Confirm button of the clear-data popup. It restores full window alpha, closes the popup and
 * clears the cache, then shows the clearing indicator in place of the size label.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class ClearDataConfirmClickListener implements View.OnClickListener {
    final ClearDataPopupWindow clearDataPopupWindow;

    ClearDataConfirmClickListener(ClearDataPopupWindow clearDataPopupWindow) {
        this.clearDataPopupWindow = clearDataPopupWindow;
    }

    @Override
    public void onClick(View v) {
        SettingsActivity.setWindowAlpha(clearDataPopupWindow.settingsActivity, 1f);
        clearDataPopupWindow.dismiss();
        // run() is called directly, so deletion finishes on this thread before the lines below. If
        // the handler is bound to this thread, message 101 is handled after this method returns,
        // so the reset comes after these visibility changes.
        new CacheClearThread(clearDataPopupWindow.settingsActivity).run();
        clearDataPopupWindow.settingsActivity.clearAlertLayout
                .setVisibility(View.VISIBLE);
        clearDataPopupWindow.settingsActivity.cacheSizeText.setVisibility(View.GONE);
    }
}
