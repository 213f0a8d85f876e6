/*
 * Closes the manager application screen when its back control is clicked, returning to the
 * previous screen.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ManagerApplyBackListener  implements OnClickListener{

	final ManagerApplyActivity activity;

	ManagerApplyBackListener(ManagerApplyActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
