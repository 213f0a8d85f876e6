/*
 * Listens for broadcasts and, when the action equals "refreshGonggao", has the announcement screen
 * reload itself through refreshFromCode; any other action is ignored.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AnnouncementRefreshReceiver extends BroadcastReceiver {

    final AnnouncementActivity announcementActivity;

    AnnouncementRefreshReceiver(AnnouncementActivity announcementActivity) {
        this.announcementActivity = announcementActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("refreshGonggao")) {
            announcementActivity.refreshFromCode();
        }
    }

}
