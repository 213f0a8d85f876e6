package com.aldarex.smartlife.ui;

import android.view.View;

/**
 * Back button for the release editor; it finishes ReleaseActivity without sending anything, so the
 * typed content is not submitted.
 */
class ReleaseBackListener implements View.OnClickListener {
	
	final ReleaseActivity activity;

	ReleaseBackListener(ReleaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
