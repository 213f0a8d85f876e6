/*
 * Broadcast receiver bound to one BusinessManagementActivity whose only job is to call its
 * loadData.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the merchant counts of BusinessManagementActivity on a "refreshBusiness" broadcast.
 */
class RefreshReceiver extends BroadcastReceiver {

	final BusinessManagementActivity activity;

	RefreshReceiver(BusinessManagementActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The equals call is made on the constant, so an intent without an action is ignored
		// instead of throwing.
		if ("refreshBusiness".equals(intent.getAction())) {
			activity.loadData();
		}
	}
}
