/*
 * Removes one image from BusinessEditServiceActivity.imageItems when its delete button is tapped.
 * It then puts the add tile back at the end, clears imageListFull and refreshes the grid.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.PhotoItem;
import com.aldarex.smartlife.util.Logger;

class ServiceImageDeleteListener implements View.OnClickListener {

    final BusinessEditServiceActivity activity;
    
    private int position;

    public ServiceImageDeleteListener(BusinessEditServiceActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        Logger.error("cilck", "click");
        // The tapped item goes first, then the add tile is taken out so it can be re-added last.
        // With 4 images and no tile, deleting one leaves 3, so the tile is appended as the fourth
        // cell.
        activity.imageItems.remove(position);
        activity.imageItems.remove(activity.addImageItem);
        Logger.error("list.size", activity.imageItems.size() + "");
        activity.imageListFull = false;
        // The tile is added back only while fewer than 4 items remain; its bitmap is decoded from
        // add_image_normal once and the same PhotoItem is reused.
        if (activity.imageItems.size() < 4) {
            if (activity.addImageItem == null) {
                Bitmap bit = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.add_image_normal);
                activity.addImageItem = new PhotoItem(bit, null);
            }
            activity.imageItems.add(activity.addImageItem);
        }
        activity.imageAdapter.notifyDataSetChanged();
    }

}
