/*
 * Forwards each tap on the view it is attached to into the owning XListView by calling
 * startLoadMore.
 */
package com.aldarex.smartlife.commonview;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
	final XListView listView;

	FooterClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View view) {
		listView.startLoadMore();
	}

}
