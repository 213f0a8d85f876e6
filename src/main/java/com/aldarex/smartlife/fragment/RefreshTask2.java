/*
 * Pauses two seconds off the UI thread, then on the UI thread calls loadOrders, notifies the
 * adapter and ends the pull-to-refresh animation.
 */
package com.aldarex.smartlife.fragment;

import android.os.AsyncTask;

class RefreshTask2 extends AsyncTask<Void, Void, String[]> {
    final PendingOrderFragment3 fragment;

    RefreshTask2(PendingOrderFragment3 pendingOrderFragment) {
        super();
        fragment = pendingOrderFragment;
    }

    @Override
    protected void onPostExecute(String list[]) {
        // loadOrders only starts the request, so the notify below redraws the old data;
        // parseOrders notifies again when the reply arrives.
        fragment.loadOrders();
        OrderExpandableAdapter2 adapter = fragment.adapter;
        adapter.notifyDataSetChanged();
        fragment.orderListView.onRefreshComplete();
        super.onPostExecute(list);
    }

    @Override
    protected  String[] doInBackground(Void[] params) {
        try {
            // The sleep is the only background work; an interrupt simply ends it early.
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
        }

        return null;
    }
}
