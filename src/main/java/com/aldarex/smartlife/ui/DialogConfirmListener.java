/*
 * Builds a tel: URI from the number captured at construction and starts the call from the order
 * detail screen.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Confirm button of the phone dialog on the order detail: places a call to the number shown,
 * directly through ACTION_CALL.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {
	final BusinessOrederDetailActivity activity;
	final String phoneNumber;

	DialogConfirmListener(BusinessOrederDetailActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
		// NEW_TASK starts the call screen in its own task; ACTION_CALL dials with no confirm step
		// and needs the CALL_PHONE permission.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

}
