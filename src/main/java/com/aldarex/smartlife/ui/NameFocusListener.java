/*
 * Shows the text cursor in the name field once it is clicked; nothing in this listener hides it
 * again.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

class NameFocusListener  implements OnClickListener{
	final ManagerApplyActivity activity;

	NameFocusListener(ManagerApplyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.nameEdit.setCursorVisible(true);
	}
}
