/*
 * Click handler on AroundActivity that starts FindActivity with the slide-left enter and exit
 * animations, through the activity's settings helper, passing no extras.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.aldarex.smartlife.R;

/**
 * 周边服务：打开便民服务分类
 */
class AroundServiceClickListener implements OnClickListener {
	final AroundActivity activity;

	AroundServiceClickListener(AroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.settings.startActivityWithAnim(activity, FindActivity.class,
				R.anim.push_left_in, R.anim.push_left_out);
	}
}
