/*
 * Dialog button handler that closes the business service form activity, whichever button index it
 * receives.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;

class DialogFinishListener implements DialogInterface.OnClickListener {
	final BusinessAddServicceActivity activity;

	DialogFinishListener(BusinessAddServicceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
