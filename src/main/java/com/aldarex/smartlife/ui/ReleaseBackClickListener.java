package com.aldarex.smartlife.ui;

import android.view.View;

/**
 * Back button for the my-release list; it finishes MyReleaseActivity and returns to the screen
 * beneath it.
 */
class ReleaseBackClickListener implements View.OnClickListener {
	
	final MyReleaseActivity activity;

	ReleaseBackClickListener(MyReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
