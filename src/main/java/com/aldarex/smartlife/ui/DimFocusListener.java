/*
 * Focus handler that sets the form activity's window alpha to 0.7 on every focus change, whether
 * focus is gained or lost.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class DimFocusListener implements View.OnFocusChangeListener {
	final BusinessAddServicceActivity activity;

	DimFocusListener(BusinessAddServicceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.setWindowAlpha(0.7f);
	}


}
