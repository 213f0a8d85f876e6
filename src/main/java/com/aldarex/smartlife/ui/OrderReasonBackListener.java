/*
 * Back button for the reason screen; it finishes without setting a result, so a caller waiting for
 * one receives RESULT_CANCELED and no reason.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class OrderReasonBackListener implements View.OnClickListener{

	final OrderReasonActivity activity;

	OrderReasonBackListener(OrderReasonActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
