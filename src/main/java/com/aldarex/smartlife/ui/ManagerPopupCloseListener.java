/*
 * Close-button handler: it sets the manager window back to full opacity, undoing the 0.7 dim
 * applied when the popup was built, then dismisses the popup.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class ManagerPopupCloseListener implements View.OnClickListener {
    final ManagerIntroPopup popup;

    ManagerPopupCloseListener(ManagerIntroPopup popup) {
        this.popup = popup;
    }


    @Override
    public void onClick(View v) {
        popup.manager.setWindowAlpha(popup.manager, 1.0f);
        popup.dismiss();
    }
}
