/*
 * Finishes the cache-clear flow on the settings screen: it hides the clearing indicator, shows a
 * success toast and resets the cache size label to "0Kb".
 */
package com.aldarex.smartlife.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.aldarex.smartlife.widget.CustomToast;

class ClearCacheHandler extends Handler {

    final SettingsActivity settingsActivity;

    ClearCacheHandler(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        settingsActivity.clearAlertLayout
                .setVisibility(View.GONE);
        CustomToast.showToast(
                settingsActivity.getApplicationContext(), "清空成功！");
        settingsActivity.cacheSizeText.setText("0Kb");
        settingsActivity.cacheSizeText.setVisibility(View.VISIBLE);
    }
}
