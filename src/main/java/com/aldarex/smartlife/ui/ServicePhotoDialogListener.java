/*
 * Handles the camera-or-gallery choice for the service image grid, reaching
 * BusinessEditServiceActivity through the click listener that opened the dialog. Item 0 starts the
 * camera with its output written to activity.imageFile, and item 1 opens the gallery picker. The
 * activity receives the results under request codes 100 and 101.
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

class ServicePhotoDialogListener implements DialogInterface.OnClickListener {
    
    final ServiceImageItemClickListener listener;

    ServicePhotoDialogListener(ServiceImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item index, matching the order of the strings built in
        // ServiceImageItemClickListener; any other index does nothing.
        switch (which) {
            // If external storage is not mounted, nothing happens and no message is shown.
            case 0:
                // 拍照上传
                if (Environment.getExternalStorageState()
                        .equals(Environment.MEDIA_MOUNTED)) {
                    // The capture file is always demo.jpg under imageDir, so a second shot
                    // overwrites the first.
                    listener.activity.imageFile = new File(listener.activity.
                            imageDir, "demo.jpg");
                    // The file is created before launching so the camera has an existing target;
                    // on IOException a toast appears and the break leaves the switch without
                    // starting the camera.
                    if (!listener.activity.imageFile.exists()) {
                        try {
                            listener.activity.imageFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(listener.activity, "照片创建失败!",
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(listener.activity.imageFile));
                    listener.activity.startActivityForResult(intent, 100);
                }
                break;
            case 1:
                // 本地图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                listener.activity.startActivityForResult(intent, 101);
                break;
        }
    }

}
