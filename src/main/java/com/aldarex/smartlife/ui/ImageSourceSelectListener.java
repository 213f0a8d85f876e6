/*
 * Dialog item handler on BusinessAddDirectoryActivity that launches the camera or the gallery for
 * a result and writes the activity's imageFile field for the camera case.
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

/**
 * Chooser for the directory item image. Item 0 is the camera, item 1 is a local image and any
 * other index does nothing.
 */
class ImageSourceSelectListener implements DialogInterface.OnClickListener {
    
    final BusinessAddDirectoryActivity activity;
    
    ImageSourceSelectListener(BusinessAddDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped dialog item.
        switch (which) {
            case 0:
                // 拍照上传
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // Every capture reuses the file name demo.jpg in imageDir, so each new
                    // shot overwrites the last one.
                    activity.imageFile = new File(activity.imageDir, "demo.jpg");
                    // An existing demo.jpg is reused as it is; only a missing file is created.
                    if (!activity.imageFile.exists()) {
                        try {
                            // The target file is created up front. If that fails, a toast is shown
                            // and the break skips launching the camera.
                            activity.imageFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(activity, "照片创建失败!", Toast.LENGTH_LONG)
                                    .show();
                            break;
                        }
                    }
                    // With EXTRA_OUTPUT the camera writes the full-size photo into imageFile
                    // instead of returning a thumbnail in the result intent, so the picture is to
                    // be read from that file.
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(activity.imageFile));
                    // The camera result returns to onActivityResult with code 100.
                    activity.startActivityForResult(intent, 100);
                }
                // When external storage is not mounted, the tap is ignored silently.
                break;
            // This branch makes no storage check, unlike the camera branch.
            case 1:
                // 本地图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // The local image pick returns with code 101.
                activity.startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }

}
