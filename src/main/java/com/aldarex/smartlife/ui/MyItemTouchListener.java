/*
 * Colors the save label white while pressed and top_red on release, returning false so the touch
 * still reaches the view's click handling; other actions, including cancel, leave the color as it
 * is.
 */
package com.aldarex.smartlife.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.aldarex.smartlife.R;

class MyItemTouchListener implements OnTouchListener{

	final MyItemActivity activity;
	
	MyItemTouchListener(MyItemActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.saveText.setTextColor(activity.getResources().getColor(R.color.white));

		} else if (event.getAction() == MotionEvent.ACTION_UP) {	
			activity.saveText.setTextColor(activity.getResources().getColor(R.color.top_red));
		}
		return false;
	}
	
}
