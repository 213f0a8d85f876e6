package com.aldarex.smartlife.fragment;

import com.aldarex.smartlife.pullto_refresh.OnRefreshListener;
import com.aldarex.smartlife.pullto_refresh.PullToRefreshBase;

/**
 * A pull triggers a RefreshTask, which waits and then reloads the orders.
 */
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
