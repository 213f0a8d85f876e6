/*
 * Closes the activity it was given whenever the clicked view is tapped, by calling
 * Activity.finish().
 */
package com.aldarex.smartlife.fragment;

import android.app.Activity;
import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final Activity activity;
	
	FinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
