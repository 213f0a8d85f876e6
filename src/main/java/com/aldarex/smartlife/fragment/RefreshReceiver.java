/*
 * Listens for the "refresh" broadcast that ActivityListFragment2 registers. Once that fragment has
 * created its view, it calls startRefreshing; before that, the broadcast is only logged.
 */
package com.aldarex.smartlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.Logger;

class RefreshReceiver extends BroadcastReceiver {

	final ActivityListFragment2 fragment;

	RefreshReceiver(ActivityListFragment2 fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("refresh")) {
			// startRefreshing uses listView, which exists only after onCreateView.
			if (fragment.isViewCreated) {
				Logger.error("sadasd", "sdsdasdasdad");
				Logger.error("发布的", "```");
				fragment.startRefreshing();
			} else {
				Logger.error("us", "sadds");

			}

		}
	}
}
