/*
 * Starts a new RefreshTask on each pull-to-refresh gesture. The task waits in the background and
 * then reloads the fragment's orders.
 */
package com.aldarex.smartlife.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class RefreshListener implements OnRefreshListener {
	final PendingOrderFragment fragment;
	
	RefreshListener(PendingOrderFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		new RefreshTask(fragment).execute();
	}
}
