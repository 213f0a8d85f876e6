/*
 * Listens for the "refresh" broadcast and makes MyReleaseActivity reload its list from scratch. It
 * works directly on that activity's items list and its loadList method.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.Logger;

/**
 * On "refresh" the release list is emptied and loaded again.
 */
class RefreshReceiver2 extends BroadcastReceiver {

	final MyReleaseActivity activity;

	RefreshReceiver2(MyReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("refresh")) {
			Logger.error("我的活动刷新", "```");
			// The shared list is emptied before loadList runs, so the reload starts from an empty
			// list.
			activity.items.clear();
			activity.loadList();
		}
	}
}
