/*
 * On a click of any dialog button, since which is not checked, starts an ACTION_CALL intent in a
 * new task to tel: plus the detail's phoneNumber, so 12345 becomes tel:12345.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ServiceDetailCallListener implements DialogInterface.OnClickListener {
	final  BusinessServiceDetail detail;
	
	ServiceDetailCallListener(BusinessServiceDetail detail){
		this.detail  = detail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:"  + detail.phoneNumber));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		detail.startActivity(intent);
	}

}
