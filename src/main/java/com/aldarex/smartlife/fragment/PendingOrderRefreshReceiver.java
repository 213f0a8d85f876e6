/*
 * Reloads PendingOrderFragment2 from page 0 when a broadcast with the order-state action arrives.
 * The fragment registers and unregisters it.
 */
package com.aldarex.smartlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.OrderConstants;

/**
 * Order Broadcast Receiver
 */
class PendingOrderRefreshReceiver extends BroadcastReceiver {
	final PendingOrderFragment2 fragment;

	PendingOrderRefreshReceiver(PendingOrderFragment2 outer) {
		fragment = outer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// refreshing is set before the reload so that parseOrders clears the list when the reply
		// arrives.
		if (intent.getAction().equals(OrderConstants.orderStateKey)) {
			fragment.refreshing = true;
			fragment.pageIndex = 0;
			fragment.loadOrders(fragment.pageIndex);
		}
	}
}
