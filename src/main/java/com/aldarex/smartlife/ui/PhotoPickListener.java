/*
 * Dialog item handler on UserSettingActivity; unlike the directory image chooser it neither checks
 * storage nor creates imageFile first, so imageFile must already be set when the dialog appears.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Avatar source: item 0 starts the camera writing to imageFile with request code 100, item 1 the
 * gallery with 101. UserSettingActivity.onActivityResult receives these codes.
 */
class PhotoPickListener implements DialogInterface.OnClickListener {
	final UserSettingActivity activity;

	PhotoPickListener(UserSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the full-size photo is written into imageFile, so the result
			// intent carries no bitmap to read.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.imageFile));
			activity.startActivityForResult(intent, 100);
			break;
		case 1:
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(i, 101);
			break;
		// Any other index does nothing.
		default:
		}
	}

}
