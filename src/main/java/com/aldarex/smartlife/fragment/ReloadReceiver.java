/*
 * Calls loadOrders on its PendingOrderFragment whenever a broadcast with the
 * OrderConstants.orderStateKey action arrives; other actions are ignored.
 */
package com.aldarex.smartlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.OrderConstants;

class ReloadReceiver extends BroadcastReceiver {
	final PendingOrderFragment owner;
	ReloadReceiver(PendingOrderFragment c){owner=c;}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(OrderConstants.orderStateKey)) {
			owner.loadOrders();
		}
	}
}
