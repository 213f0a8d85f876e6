/*
 * Receives the "refresh" and "refreshAll" broadcasts for NearbyActivityFragment. Once the
 * fragment's view has been created, it writes a log entry and does nothing more.
 */
package com.aldarex.smartlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.Logger;

class RefreshReceiver2 extends BroadcastReceiver {

	final NearbyActivityFragment activity;

	RefreshReceiver2(NearbyActivityFragment fragment) {
		activity = fragment;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("refresh")
				|| intent.getAction().equals("refreshAll")) {

			if (activity.viewCreated) {
				Logger.error("周围活动刷新", "```");
			}
		}
	}
}
