package com.aldarex.smartlife.ui;

import android.view.MotionEvent;
import android.view.View;

import com.aldarex.smartlife.R;

/**
 * Turns the hint text white while a finger is down and red again on release. It returns false so
 * the view still receives the touch for its own click handling.
 */
class RegisterTouchListener implements View.OnTouchListener {
	
	final RegisterActivity activity;
	
	RegisterTouchListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hintText.setTextColor(activity.getResources().getColor(R.color.white));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.hintText.setTextColor(activity.getResources().getColor(R.color.top_red));
		}
		return false;
	}
}
