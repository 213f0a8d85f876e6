/*
 * Closes the JoinPeopleDetail screen it was built with when its view is clicked.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final JoinPeopleDetail activity;

	BackClickListener(JoinPeopleDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
