/*
 * Positive-button handler for the leave-without-saving dialog on BusinessAddDirectoryActivity.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;

class CancelConfirmListener implements DialogInterface.OnClickListener {
    
    final BusinessAddDirectoryActivity activity;
    
    CancelConfirmListener(BusinessAddDirectoryActivity activity) {
        this.activity = activity;
    }

    /**
     * which is not checked, so this listener must be attached only to the button that should close
     * the screen.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // "是" closes the add screen without saving.
        activity.finish();
    }

}
