/*
 * Receiver tied to one MainTabActivity that writes to its messagePoint view and tabHost directly,
 * which works because a registered receiver's onReceive runs on the main thread by default.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.util.Logger;

/**
 * Updates the tab screen's views directly: message actions show the dot, "cancleyourmessage" hides
 * it, and "toindex" selects tab 0.
 */
public class MainReceptionReceiver extends BroadcastReceiver {
            final MainTabActivity activity;

            public MainReceptionReceiver(MainTabActivity activity) {
                super();
                this.activity = activity;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions outside these four are ignored.
                if (intent.getAction().equals("youhaveameassage")) {
                    // The Logger calls only trace which action arrived; youhaveasixin has no log
                    // line.
                    Logger.error("接收到信息 a1", "````");
                    activity.messagePoint.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals("cancleyourmessage")) {
                    Logger.error("接收到信息 a2", "````");
                    activity.messagePoint.setVisibility(View.GONE);
                } else if (intent.getAction().equals("toindex")) {
                    Logger.error("接收到信a3", "``");
                    // Tab 0 is the first tab added to the TabHost.
                    activity.tabHost.setCurrentTab(0);
                } else if (intent.getAction().equals("youhaveasixin")) {
                    // Shows the same dot as youhaveameassage, so both kinds of notice share one
                    // indicator.
                    activity.messagePoint.setVisibility(View.VISIBLE);
                }
            }
        }
