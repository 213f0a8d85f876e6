/*
 * Supplies the find screen's grid from two parallel arrays. names gives the count, each item and
 * each cell's label. icons gives the background drawable at the same index, so icons must be at
 * least as long as names or getView throws ArrayIndexOutOfBoundsException.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;

//发现列表适配器，网格列表
class FindGridAdapter extends BaseAdapter {
    final FindActivity activity;
    private String[] names;
    private int[] icons;

    public FindGridAdapter(FindActivity activity, String[] names,
                           int[] icons) {
        this.activity = activity;
        this.names = names;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is ignored, so no cells are
        // recycled while scrolling.
        convertView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.find_gridlist, null);
        ImageView icon = (ImageView) convertView
                .findViewById(R.id.find_grid_img);
        TextView name = (TextView) convertView.findViewById(R.id.find_grid_text);
        icon.setBackgroundResource(icons[position]);
        name.setText(names[position]);
        return convertView;
    }

}
