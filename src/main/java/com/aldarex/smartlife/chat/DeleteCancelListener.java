/*
 * Handles the cancel button of the delete dialog built in SessionItemLongClickListener. It only
 * dismisses the dialog and leaves the session list and its stored file untouched.
 */
package com.aldarex.smartlife.chat;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final SessionItemLongClickListener outer;

    DeleteCancelListener(SessionItemLongClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
