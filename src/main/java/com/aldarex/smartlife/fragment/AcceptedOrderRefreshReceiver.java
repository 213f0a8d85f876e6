/*
 * Reloads AcceptedOrderFragment from page 0 whenever a broadcast with the order-state action
 * arrives. The fragment registers and unregisters it.
 */
package com.aldarex.smartlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.OrderConstants;

/**
 * Order Broadcast Receiver
 */
class AcceptedOrderRefreshReceiver extends BroadcastReceiver {
	final AcceptedOrderFragment fragment;

	AcceptedOrderRefreshReceiver(AcceptedOrderFragment outer) {
		fragment = outer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Setting refreshing first makes parseOrders clear the list when the reply arrives.
		if (intent.getAction().equals(OrderConstants.orderStateKey)) {
			fragment.refreshing = true;
			fragment.pageIndex = 0;
			fragment.loadOrders(fragment.pageIndex);
		}
	}
}
