/*
 * Caches the image and delete-button views of one grid cell so ServiceImageAdapter can rebind
 * recycled cells without lookups.
 */
package com.aldarex.smartlife.ui;

import android.widget.ImageView;

class ServiceImageViewHolder {

    final ServiceImageAdapter adapter;
    
    ServiceImageViewHolder(ServiceImageAdapter adapter) {
        this.adapter = adapter;
    }
    ImageView image;
    ImageView deleteButton;
}
