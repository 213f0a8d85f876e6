/*
 * Starts a list refresh on its ActivityListFragment when a "refresh" broadcast arrives. It acts
 * only after the fragment's view is created, since triggerRefresh works on the list view.
 */
package com.aldarex.smartlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.Logger;

/* 加载数据的 Receiver */
class ListRefreshReceiver extends BroadcastReceiver {
	final ActivityListFragment owner;
	ListRefreshReceiver(ActivityListFragment c){owner=c;}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (owner.viewCreated
				&& intent.getAction().equals("refresh")) {
			Logger.error("我参加--接收到了有了新数据更新", "```");
			owner.triggerRefresh();
		}
	}
}
