/*
 * Reloads the activity's session list from the JSON file under /smartlife/message for the
 * activity's client id, and then sends code 2 to the activity's handler. It reacts only to
 * broadcasts whose action equals the string checked below. The empty-state layout is hidden first,
 * because a new message means the list has content.
 */
package com.aldarex.smartlife.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.util.ChatListJson;

class MessageReceiver extends BroadcastReceiver {

    final SessionActivity activity;

    MessageReceiver(SessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("youhaveasixin")) {
            //有新私信
            if (activity.emptyLayout.getVisibility() == View.VISIBLE) {
                activity.emptyLayout.setVisibility(View.GONE);
            }
            // Clear followed by addAll replaces the contents but keeps the same list object that
            // the other listeners read through activity.sessions.
            activity.sessions.clear();
            activity.sessions.addAll(ChatListJson.fromJson(
                    activity.fileStorage.readFile("/smartlife/message", activity.clientId)));
            activity.handler.sendEmptyMessage(2);
        }
    }
}
