/*
 * Back button for the phone screen; it finishes MyPhoneActivity and returns to the previous
 * screen.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class PhoneBackClickListener implements View.OnClickListener {

	final MyPhoneActivity activity;

	PhoneBackClickListener(MyPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
