/*
 * Opens ChatActivity for a tapped session row. The session's id, user name and avatar URL are
 * passed as string extras under the keys imClientId, realnames and logo, all read from the session
 * at the tapped position in activity.sessions.
 */
package com.aldarex.smartlife.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class SessionItemClickListener implements AdapterView.OnItemClickListener {
    final SessionActivity activity;

    SessionItemClickListener(SessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Bundle b = new Bundle();
        b.putString("imClientId", activity.sessions.get(position).sessionId);
        b.putString("realnames", activity.sessions.get(position).userName);
        b.putString("logo", activity.sessions.get(position).avatarUrl);
        Intent i = new Intent(activity, ChatActivity.class);
        i.putExtras(b);
        activity.startActivity(i);
    }
}
