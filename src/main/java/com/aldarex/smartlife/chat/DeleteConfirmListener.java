/*
 * Handles the confirm button of the delete dialog. It removes the session at the long-pressed
 * position from the activity's list, saves the remaining list as JSON and then sends code 2 to the
 * activity's handler.
 */
package com.aldarex.smartlife.chat;

import android.content.DialogInterface;

import com.aldarex.smartlife.util.ChatListJson;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final SessionItemLongClickListener outer;

    private final int position;

    DeleteConfirmListener(SessionItemLongClickListener outer,int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.sessions.remove(position);
        // The whole remaining list is serialized and written back, so the stored file matches the
        // in-memory list after the removal.
        outer.activity.fileStorage.writeFile(ChatListJson.toJson(outer.activity.sessions), "/smartlife/message", outer.activity.clientId);
        outer.activity.handler.sendEmptyMessage(2);
    }
}
