/*
 * Shows the text cursor in the address field once it is clicked; nothing in this listener hides
 * the cursor again.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

class AddressFocusListener implements OnClickListener{
	final ManagerApplyActivity activity;

	AddressFocusListener(ManagerApplyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.addressEdit.setCursorVisible(true);
	}
}
