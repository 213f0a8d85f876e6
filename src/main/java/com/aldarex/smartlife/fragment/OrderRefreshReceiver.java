/*
 * Reloads MyOrderFragment from page 0 on a broadcast with the order-state action, setting its
 * refreshing flag before calling loadOrders.
 */
package com.aldarex.smartlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.OrderConstants;

/**
 * Order Broadcast Receiver
 */
class OrderRefreshReceiver extends BroadcastReceiver {
	final MyOrderFragment fragment;

	OrderRefreshReceiver(MyOrderFragment outer) {
		fragment = outer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(OrderConstants.orderStateKey)) {
			fragment.refreshing = true;
			fragment.page = 0;
			fragment.loadOrders(fragment.page);
		}
	}
}
