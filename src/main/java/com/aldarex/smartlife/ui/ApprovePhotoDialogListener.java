/*
 * Handles the two-item photo source dialog of BusinessApproveActivity. Item 0 launches the camera
 * with its output written to activity.photoFile, and item 1 opens the gallery image picker. Both
 * results return to the activity's onActivityResult under request codes 100 (camera) and 101
 * (gallery).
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

class ApprovePhotoDialogListener implements DialogInterface.OnClickListener {

    final BusinessApproveActivity activity;

    ApprovePhotoDialogListener(BusinessApproveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped dialog item; an index other than 0 or 1 falls through
        // the switch and does nothing.
        switch (which) {
            // When external storage is not mounted, this case does nothing and shows no message.
            case 0:
                // 拍照上传
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    // Every capture goes to the same file name, so a new shot replaces the
                    // previous one in imageDir.
                    activity.photoFile = new File(activity.imageDir,
                            "demo.jpg");
                    // The file is created before launching so the camera app has an existing
                    // target; if creation fails, a toast is shown and the break leaves the switch
                    // without starting the camera.
                    if (!activity.photoFile.exists()) {
                        try {
                            activity.photoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "照片创建失败!",
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(activity.photoFile));
                    activity.startActivityForResult(intent, 100);
                }
                break;
            case 1:
                // 本地图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                activity.startActivityForResult(intent, 101);
                break;
        }
    }

}
