/*
 * Closes the neighbor list screen when its back control is clicked, returning to the previous
 * screen.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

class MyNeighborBackListener implements OnClickListener{
	final MyNeighbor  activity;
	MyNeighborBackListener(MyNeighbor activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
