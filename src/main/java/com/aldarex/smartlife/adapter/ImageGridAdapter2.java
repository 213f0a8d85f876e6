/*
 * Backs a grid of images whose addresses come from a string array. Each cell is filled through the
 * owning AnnouncementAdapter's shared image loader and display options, and an item's id is simply
 * its position.
 */
package com.aldarex.smartlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldarex.smartlife.R;

class ImageGridAdapter2 extends BaseAdapter {
    private String[] images;
    final AnnouncementAdapter owner;
    
    public ImageGridAdapter2(AnnouncementAdapter owner, String[] images) {
        super();
        this.owner = owner;
        this.images = images;
    }
    
    @Override
    public int getCount() {
        return images.length;
    }
    
    @Override
    public Object getItem(int position) {
        return images[position];
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not consulted, so cells are
        // never recycled. Inflating with a null parent also means the layout params of
        // R.layout.image's root are not applied.
        View view = LayoutInflater.from(owner.context).inflate(R.layout.image, null);
        ImageView image = (ImageView) view.findViewById(R.id.common_list_gridview_img);
        // images[position] is the address passed to the loader, so getCount and this index must
        // refer to the same array.
        owner.imageLoader.displayImage(images[position], image, owner.imageOptions);
        return view;
    }
}
