/*
 * Reloads the canceled-order list from page 0 whenever an order-state broadcast arrives, taking
 * the same path as a pull-to-refresh.
 */
package com.aldarex.smartlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.OrderConstants;

class CanceledOrderReceiver extends BroadcastReceiver {
	final CanceledOrderFragment fragment;

	CanceledOrderReceiver(CanceledOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the order-state action is handled, and any other action is ignored.
		if (action.equals(OrderConstants.orderStateKey)) {
			fragment.refreshing = true;
			fragment.pageIndex = 0;
			fragment.loadOrders(fragment.pageIndex);
		}

	}

}
