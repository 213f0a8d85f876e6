/*
 * When the dialog button is pressed, it opens the stored url through an ACTION_VIEW chooser so the
 * user picks an app, then exits the application through ActivityStack.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.aldarex.smartlife.app.ActivityStack;

class OpenUrlDialogListener implements DialogInterface.OnClickListener {
	final MainCommunityActivity activity;
	private final String url;

	OpenUrlDialogListener(MainCommunityActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(this.url));
		// A null title gives the chooser its default heading.
		Intent docChooser = Intent.createChooser(intent, null);
		activity.startActivity(docChooser);
		ActivityStack.getInstance().exit(activity.getApplicationContext());
	}

}
