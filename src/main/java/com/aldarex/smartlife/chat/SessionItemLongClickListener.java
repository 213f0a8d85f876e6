/*
 * Handles a long press on a session row by showing a dialog with confirm and cancel buttons. The
 * confirm handler is a DeleteConfirmListener that carries the pressed position, and the cancel
 * handler is a DeleteCancelListener. Both receive this listener, and through its activity field
 * they can reach the SessionActivity.
 */
package com.aldarex.smartlife.chat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class SessionItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SessionActivity activity;

    SessionItemLongClickListener(SessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage("确定删除私信记录？");
        dialog.setPositiveButton("确定", new DeleteConfirmListener(this,position));
        dialog.setNegativeButton("取消", new DeleteCancelListener(this));
        dialog.show();
        // Consumes the long press, so the row's click does not also open the chat.
        return true;
    }
}
