/*
 * Gives the login button pressed feedback by turning loginText white on finger down and top_red on
 * finger up; a cancelled gesture leaves it white. Returning false leaves the event unconsumed, so
 * normal click handling still runs.
 */
package com.aldarex.smartlife.ui;

import android.view.MotionEvent;
import android.view.View;

import com.aldarex.smartlife.R;

class LoginTouchListener implements View.OnTouchListener {
	final LoginActivity activity;

	LoginTouchListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 手指按下时
			activity.loginText.setTextColor(activity.getResources().getColor(
					R.color.white));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// 手指抬起时
			activity.loginText.setTextColor(activity.getResources().getColor(
					R.color.top_red));
		}
		return false;
	}

}
