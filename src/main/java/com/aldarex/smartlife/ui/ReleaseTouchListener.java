package com.aldarex.smartlife.ui;

import android.view.MotionEvent;
import android.view.View;

import com.aldarex.smartlife.R;

/**
 * Turns the release hint white while a finger is down and red again on release. It returns false
 * so the touched view still handles the gesture and its click.
 */
class ReleaseTouchListener implements View.OnTouchListener {

	final ReleaseActivity activity;
	
	ReleaseTouchListener(ReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hintView.setTextColor(activity.getResources().getColor(R.color.white));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.hintView.setTextColor(activity.getResources().getColor(R.color.top_red));
		}
		return false;
	}
}
