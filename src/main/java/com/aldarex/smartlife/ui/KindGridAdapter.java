/*
 * Shows BusinessKindActivity.kindItems as a grid of find_gridlist cells. Each cell has an icon
 * loaded through the activity's shared imageLoader with options opt, and the kind's name
 * underneath.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;

class KindGridAdapter extends BaseAdapter {
    
    final BusinessKindActivity activity;
    
    KindGridAdapter(BusinessKindActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.kindItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.kindItems.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // The item id is simply the position.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup account) {
        // convertView is ignored, so every call inflates a fresh cell and looks up both views
        // again.
        View view = LayoutInflater.from(activity.getApplicationContext()).inflate(
                R.layout.find_gridlist, null);
        ImageView image = (ImageView) view.findViewById(R.id.find_grid_img);
        TextView name = (TextView) view.findViewById(R.id.find_grid_text);
        BusinessKindActivity.imageLoader.displayImage(activity.kindItems.get(position)
                .getImageUrl(), image, activity.opt);
        name.setText(activity.kindItems.get(position).getName());
        return view;
    }

}
