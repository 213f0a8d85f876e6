/*
 * Opens the organizer's profile from the activity details screen when the bound view is clicked,
 * and does nothing while organizerId is null.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class ActivityDetailClickListener implements View.OnClickListener {

	final CommonActivityDetails details;
	
	ActivityDetailClickListener(CommonActivityDetails details){
		this.details = details;
	}
	
	@Override
	public void onClick(View arg0) {
		if(details.organizerId!= null)
		{
			details.openUserProfile(details.organizerId);
		}
	}

}
