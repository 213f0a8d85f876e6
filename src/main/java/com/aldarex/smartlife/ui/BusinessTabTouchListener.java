/*
 * Turns the activity's applyStatusText white while a touch is down and back to top_red on release.
 * Returning false leaves the event unconsumed, so the view's own touch and click handling still
 * run.
 */
package com.aldarex.smartlife.ui;

import android.view.MotionEvent;
import android.view.View;

import com.aldarex.smartlife.R;

class BusinessTabTouchListener implements View.OnTouchListener {
	final  BusinessServiceActivity activity;
	
	BusinessTabTouchListener(BusinessServiceActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			activity.applyStatusText.setTextColor(activity.getResources().getColor(R.color.white));
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			activity.applyStatusText.setTextColor(activity.getResources().getColor(R.color.top_red));
		}
		return false;
	}

}
