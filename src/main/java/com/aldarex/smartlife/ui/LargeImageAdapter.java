/*
 * Shows each participant of CommonActivityDetails as a circular avatar, reading
 * activity.participants on each call for count, items and image URLs. Every getView call inflates
 * a new image_large row and hands the URL to imageLoader6 with the shared displayOptions;
 * convertView is not reused.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;

// 大图展示图片列表
class LargeImageAdapter extends BaseAdapter {
    final CommonActivityDetails activity;

    LargeImageAdapter(CommonActivityDetails activity) {
        this.activity = activity;
    }

    public int getCount() {
        return activity.participants.size();
    }

    public Object getItem(int position) {
        return activity.participants.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(activity.getApplicationContext())
                .inflate(R.layout.image_large, null);
        CircleImageView headUrl = (CircleImageView) convertView
                .findViewById(R.id.image_large);
        String url = activity.participants.get(position).getImage();
        activity.imageLoader6.displayImage(url, headUrl,
                activity.displayOptions);
        return convertView;
    }
}
