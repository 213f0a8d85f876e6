/*
 * Dialog button handler that closes BusinessEditDirectoryActivity whichever button is pressed,
 * since finish() runs without checking which or the dialog.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    
    final BusinessEditDirectoryActivity activity;
    
    CancelDialogListener(BusinessEditDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }

}
