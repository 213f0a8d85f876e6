/*
 * Opens the tapped announcement image full-screen in ImageItemActivity. It passes the URL at the
 * same position in the activity's imageUrls list and the type "image", then plays a push-left
 * transition.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class AnnouncementImageClickListener implements AdapterView.OnItemClickListener {
    
    final AnnouDetailActivity activity;

    AnnouncementImageClickListener(AnnouDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent(activity, ImageItemActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // position indexes imageUrls directly, so the clickable view must list the images in the
        // same order as that list.
        intent.putExtra("image", activity.imageUrls.get(position));
        intent.putExtra("type", "image");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

}
