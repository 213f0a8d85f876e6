/*
 * Handles the photo source dialog on the service form. Index 0 starts the camera, which writes
 * into a fixed demo.jpg in the activity's imageDir. Index 1 opens the gallery picker. The activity
 * receives the results as request codes 100 and 101.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	final BusinessServiceItemListener itemListener;

	PhotoSourceDialogListener(BusinessServiceItemListener listener) {
		itemListener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// If external storage is not mounted, the camera choice does nothing and shows no
			// message.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				itemListener.activity.photoFile = new File(itemListener.activity.imageDir, "demo.jpg");
				// The output file is created before the camera starts. If creating it fails, a
				// toast is shown and the camera is not launched. Because the name is fixed, each
				// capture overwrites the previous one.
				if (!itemListener.activity.photoFile.exists()) {
					try {
						itemListener.activity.photoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(itemListener.activity, "照片创建失败!", Toast.LENGTH_LONG).show();
						return;
					}
				}
				Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the camera writes the full-size image into photoFile
				// instead of returning a thumbnail in the result intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(itemListener.activity.photoFile));
				itemListener.activity.startActivityForResult(intent, 100);
			}

			break;
		case 1:
			Intent i = new Intent(Intent.ACTION_PICK);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			itemListener.activity.startActivityForResult(i, 101);
			break;
		default:
		}
	}

}
