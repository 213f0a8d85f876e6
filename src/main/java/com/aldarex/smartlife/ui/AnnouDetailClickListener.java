/*
 * Click handler for the announcement detail screen that opens the organizer's user profile, and
 * does nothing while the activity's organizerId is still null.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class AnnouDetailClickListener implements View.OnClickListener {
	final AnnouDetailActivity activity;

	AnnouDetailClickListener(AnnouDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.organizerId != null) {
			activity.openUserProfile(activity.organizerId);
		}
	}

}
