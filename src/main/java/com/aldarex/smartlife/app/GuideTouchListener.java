/*
 * Recolors the guide's start text while it is pressed: white on press, and back to top_red on
 * release.
 */
package com.aldarex.smartlife.app;

import android.view.MotionEvent;
import android.view.View;

import com.aldarex.smartlife.R;

class GuideTouchListener implements View.OnTouchListener{
	final AppGuideActivity guideActivity;
	GuideTouchListener(AppGuideActivity guide){
		guideActivity=guide;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			guideActivity.startText.setTextColor(guideActivity.getResources().getColor(R.color.white));
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			guideActivity.startText.setTextColor(guideActivity.getResources().getColor(R.color.top_red));
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

}
