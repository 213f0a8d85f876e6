/*
 * When the dialog button is clicked, shows a cancelling message, builds the cancel-join URL and
 * posts it through the screen's shared httpClient with CommonActivityDetails as listener.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;

import com.aldarex.smartlife.R;

class CancelJoinDialogListener implements DialogInterface.OnClickListener {

	final CommonActivityDetails details;
	
	CancelJoinDialogListener(CommonActivityDetails details){
		this.details = details;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		details.showLoading("正在取消参加···");
		// The URL is net_head_activity, "/", the activity id and net_canclejoinActivity joined in
		// that order. It is kept in cancelJoinUrl, and the same value goes to setListener and
		// postUrl.
		details.cancelJoinUrl = details.getResources().getString(R.string.net_head_activity) + "/"
		+ details.activityId + details.getResources().getString(R.string.net_canclejoinActivity);
		details.httpClient.setListener(details, details.cancelJoinUrl);
		// The credential header is added only when a credential type is set.
		if(details.credentialType != null)
		{
			details.httpClient.addHeader(details.credentialType, details.credentialValue);
		}
		details.httpClient.postUrl(details.cancelJoinUrl);
	}
}
