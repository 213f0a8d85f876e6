/*
 * Reacts to taps on the service image grid. The last cell is the add tile while imageListFull is
 * false, and tapping it shows a camera-or-gallery chooser handled by ServicePhotoDialogListener.
 * Taps on any other cell do nothing.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class ServiceImageItemClickListener implements AdapterView.OnItemClickListener {
    
    final BusinessEditServiceActivity activity;

    ServiceImageItemClickListener(BusinessEditServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (activity.imageItems.size() - 1 == position && !activity.imageListFull) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The order matters: ServicePhotoDialogListener treats index 0 as camera and index 1
            // as gallery.
            String[] selectStrings = new String[]{"拍照上传", "本地图片"};
            DialogInterface.OnClickListener itemClickListener = new ServicePhotoDialogListener(this);
            builder.setItems(selectStrings, itemClickListener);
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

}
