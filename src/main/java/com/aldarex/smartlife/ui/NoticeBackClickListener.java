/*
 * Back button for the notice screen; it finishes NoticeActivity and returns to the screen below
 * it.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class NoticeBackClickListener implements View.OnClickListener {

	final NoticeActivity activity;
	
	NoticeBackClickListener(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
