/*
 * Back button handler for AroundServiceDetailActivity; it finishes that activity.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ServiceDetailBackListener implements OnClickListener {
	final AroundServiceDetailActivity activity;

	ServiceDetailBackListener(AroundServiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
