/*
 * Handles the choice between taking a photo and picking one from the gallery for the release
 * screen. Choice 0 prepares a file and starts the camera with request code 100. Choice 1 starts
 * the image picker with request code 101. The release screen's onActivityResult tells the two
 * results apart by these codes; any other which value does nothing.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.aldarex.smartlife.widget.CustomToast;

import java.io.File;
import java.io.IOException;

/*********************************************************************************************
 * Description：弹出照相或系统相册选择时弹框监听器
 *********************************************************************************************/
class PhotoPickDialogListener implements DialogInterface.OnClickListener {

    final ReleaseActivity photoPicker;

    PhotoPickDialogListener(ReleaseActivity photoPicker) {
        this.photoPicker = photoPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: // 跳转照相功能
                String sdStatus = Environment.getExternalStorageState();
                // "mounted" is the value of Environment.MEDIA_MOUNTED; without mounted storage,
                // the camera choice silently does nothing.
                if (sdStatus.equals("mounted")) {

                    // Every capture is written to demo.jpg; ReleaseActivity moves each photo to a
                    // name of its own when the camera returns.
                    photoPicker.photoFile = new File(photoPicker.imageDir,
                            "demo.jpg");
                    // The file is created ahead of time; if creation fails, a toast is shown and
                    // the camera never starts.
                    if (!photoPicker.photoFile.exists()) {
                        try {
                            photoPicker.photoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            CustomToast.showToast(
                                    photoPicker.getApplicationContext(),
                                    "照片创建失败!");
                            return;
                        }
                    }

                    Intent camera;
                    camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // With EXTRA_OUTPUT, the camera writes the full image to photoFile, not a
                    // small thumbnail in the result intent.
                    camera.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoPicker.photoFile));
                    photoPicker.startActivityForResult(camera, 100);
                }
                break;
            case 1:// 跳转去系统相册功能
                Intent intent = new Intent(Intent.ACTION_PICK);
                // The picker is limited to images in external media; its result carries a content
                // URI to the chosen image.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                photoPicker.startActivityForResult(
                        intent,
                        101);
                break;
        }
    }
}
