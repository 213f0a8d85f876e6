/*
 * Focus handler that does the same as DimFocusListener: any focus change, gained or lost, sets the
 * form activity's window alpha to 0.7.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class DimFocusListenerB implements View.OnFocusChangeListener {
	final BusinessAddServicceActivity activity;

	DimFocusListenerB(BusinessAddServicceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		activity.setWindowAlpha(0.7f);
	}


}
