/*
 * Drives the deletable image grid of BusinessEditServiceActivity from activity.imageItems. A cell
 * shows the item's bitmap when it has one; when the bitmap is null, it loads the item's name as an
 * image URI through the shared imageLoader. While imageListFull is false, the last item is the add
 * tile and gets no delete button; every other cell gets a ServiceImageDeleteListener for its
 * position. ServiceImageDeleteListener and ServiceImageItemClickListener keep that tile and the
 * flag in step.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.BitmapUtils;

class ServiceImageAdapter extends BaseAdapter {

    final BusinessEditServiceActivity activity;

    public ServiceImageAdapter(BusinessEditServiceActivity activity) {
        this.activity = activity;
    }

    /**
     * Placeholder, empty-URI and failure images are all common_img_defultimg; RGB_565 uses 2 bytes
     * per pixel instead of 4, halving memory per loaded image.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.common_img_defultimg)
            .showImageForEmptyUri(R.drawable.common_img_defultimg)
            .showImageOnFail(R.drawable.common_img_defultimg).cacheInMemory(true)
            .cacheOnDisc(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    public int getCount() {
        return activity.imageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.imageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ServiceImageViewHolder holder;
        if (convertView == null) {
            holder = new ServiceImageViewHolder(this);
            convertView = LayoutInflater.from(activity.getApplicationContext()).
                    inflate(R.layout.grid_img_deleteable, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.common_list_gridview_img);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.grid_img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ServiceImageViewHolder) convertView.getTag();
        }
        if (activity.imageItems.get(position).getBitmap() == null) {
            BusinessEditServiceActivity.imageLoader.displayImage(activity.imageItems.get(position)
                    .getName(), holder.image, displayOptions);
        } else {
            holder.image.setImageDrawable(BitmapUtils
                    .toDrawable(activity.imageItems.get(position).getBitmap()));
        }
        // With 3 items and imageListFull false, position 2 hides its delete button while positions
        // 0 and 1 show one; once imageListFull is true, every cell shows it.
        if ( position == activity.imageItems.size() - 1
                && !activity.imageListFull) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind so a recycled cell deletes its current position.
        holder.deleteButton.setOnClickListener(new ServiceImageDeleteListener(
                activity, position));
        return convertView;
    }

    
}
