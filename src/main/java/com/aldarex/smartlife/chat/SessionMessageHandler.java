/*
 * Handles every message the same way and ignores its code. It tells the activity's adapter that
 * the data changed and, when the session list is empty, shows the empty-state layout with a hint
 * text.
 */
package com.aldarex.smartlife.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SessionMessageHandler extends Handler {
    final SessionActivity activity;

    SessionMessageHandler(SessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.adapter.notifyDataSetChanged();
        if (activity.sessions.isEmpty() || activity.sessions.size() == 0) {
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.emptyText.setText("还没有私信，你可以在他人主页发起私信");
        }
    }
}
