/*
 * Broadcast receiver that refreshes the business service list for two actions and ignores any
 * other action.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BusinessRefreshReceiver extends BroadcastReceiver {
	final  BusinessServiceActivity activity;
	
	BusinessRefreshReceiver(BusinessServiceActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("refreshBusiness")) {
			// Puts the list into its refreshing state with a header 150 high in state 2, then
			// fires the refresh listener only if one is set.
			activity.listView.refreshing = true;
			activity.listView.getmHeaderView().setVisiableHeight(150);
			activity.listView.getmHeaderView().setState(2);
			if (activity.listView.refreshListener != null) {
				activity.listView.refreshListener.onRefresh();
			}
		} else if (intent.getAction().equals("refreshBusinessList")) {
			activity.loadPage(0);
		}
	}

}
