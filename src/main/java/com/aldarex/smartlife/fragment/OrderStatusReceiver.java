/*
 * Reloads the pending orders whenever a broadcast with OrderConstants.orderStateKey arrives;
 * PendingOrderFragment3 registers it in onCreate and unregisters it in onDestroy.
 */
package com.aldarex.smartlife.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.OrderConstants;

class OrderStatusReceiver extends BroadcastReceiver {
    final PendingOrderFragment3 fragment;

    OrderStatusReceiver(PendingOrderFragment3 pendingOrderFragment) {
        super();
        fragment = pendingOrderFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(OrderConstants.orderStateKey)) {
            fragment.loadOrders();
        }
    }
}
