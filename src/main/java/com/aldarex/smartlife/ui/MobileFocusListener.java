/*
 * Shows the text cursor in the phone field once it is clicked; nothing in this listener hides it
 * again.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

class MobileFocusListener implements OnClickListener {
	final ManagerApplyActivity activity;

	MobileFocusListener(ManagerApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneEdit.setCursorVisible(true);
	}
}
