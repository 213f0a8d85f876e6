/*
 * Starts a RefreshTask2 whenever the user pulls the order list down; after a pause, that task
 * reloads the orders and ends the refresh indicator.
 */
package com.aldarex.smartlife.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

class PendingRefreshListener
        implements OnRefreshListener {
    final PendingOrderFragment3 fragment;

    PendingRefreshListener(PendingOrderFragment3 pendingOrderFragment) {
        fragment = pendingOrderFragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase pulltorefreshbase)
    {
        new RefreshTask2(fragment).execute(new Void[0]);
    }
}
