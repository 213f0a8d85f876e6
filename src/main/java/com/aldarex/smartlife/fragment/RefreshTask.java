/*
 * Runs one pull-to-refresh cycle: it waits two seconds off the UI thread, then, on the UI thread,
 * starts a new order request and closes the refresh indicator.
 */
package com.aldarex.smartlife.fragment;

import android.os.AsyncTask;

class RefreshTask extends AsyncTask<Void, Void, String[]> {
	final PendingOrderFragment fragment;
	
    RefreshTask(PendingOrderFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected void onPostExecute(String[] result) {
	    handleResult(result);
	}
	
	@Override
    protected String[] doInBackground(Void... params) {
        return simulateLoad(params);
    }
	
	protected void handleResult(String[] result) {
		fragment.loadOrders();
		fragment.orderAdapter.notifyDataSetChanged();
		// onRefreshComplete runs right after loadOrders starts its asynchronous request, so the
		// pull indicator closes before the response arrives.
		fragment.pullToRefreshList.onRefreshComplete();
		super.onPostExecute(result);
	}
	
	// Short pause before the list is reloaded
	protected String[] simulateLoad(Void... params) {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		return null;
	}
}
