/*
 * Gives the apply label touch feedback: white while the finger is down, top_red once it lifts.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.aldarex.smartlife.R;

class ManagerApplyTouchListener implements OnTouchListener {
	final ManagerApplyActivity activity;

	ManagerApplyTouchListener(ManagerApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.applyText.setTextColor(Color.WHITE);

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.applyText.setTextColor(activity.getResources().getColor(
					R.color.top_red));

		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
