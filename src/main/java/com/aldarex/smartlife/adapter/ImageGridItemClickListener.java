/*
 * Opens ImageItemActivity for a tapped grid cell and passes that cell's image address under the
 * "image" extra. The array must line up with the one the grid adapter shows, because the tapped
 * position indexes it directly.
 */
package com.aldarex.smartlife.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.ui.ImageItemActivity;

class ImageGridItemClickListener implements AdapterView.OnItemClickListener {
    private String[] images;
    final AnnouncementAdapter owner;
    private Context context;
    
    public ImageGridItemClickListener(AnnouncementAdapter owner, Context context, String[] images) {
        this.owner = owner;
        this.images = images;
        this.context = context;
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(context, ImageItemActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an Activity, for
        // example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("image", images[position]);
        context.startActivity(intent);
    }
}
