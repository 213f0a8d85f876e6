/*
 * Closes the recommendation screen when its back control is clicked, returning to the previous
 * screen.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

class RecommendBackListener implements OnClickListener{
	final ManagerRecommendedOperation activity;

	RecommendBackListener(ManagerRecommendedOperation activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
