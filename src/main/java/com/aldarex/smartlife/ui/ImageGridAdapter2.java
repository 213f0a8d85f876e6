/*
 * Grid adapter over the release screen's attachments list. Each cell shows a PhotoItem's bitmap
 * and a delete icon wired to an ImageDeleteClickListener for that position. Inflated cells are
 * reused through an ImageGridViewHolder2 kept in the view's tag. The delete listener changes the
 * shared list and then calls this adapter's notifyDataSetChanged.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.PhotoItem;
import com.aldarex.smartlife.util.BitmapUtils;

class ImageGridAdapter2 extends BaseAdapter {

    final ReleaseActivity releaseActivity;

    ImageGridAdapter2(ReleaseActivity releaseActivity) {
        this.releaseActivity = releaseActivity;
    }

    @Override
    public int getCount() {
        // Count and items are read live from the shared list, so the activity's changes show after
        // notifyDataSetChanged.
        return releaseActivity.attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return releaseActivity.attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ImageGridViewHolder2 holder = null;
        // Views are inflated and looked up only for a new cell; a recycled cell carries its holder
        // in the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater
                    .from(releaseActivity.getApplicationContext());
            holder = new ImageGridViewHolder2(this);
            convertView = inflater.inflate(R.layout.grid_img_deleteable, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.common_list_gridview_img);
            holder.deleteView = (ImageView) convertView
                    .findViewById(R.id.grid_img_delete);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder2) convertView.getTag();
        }
        // Every entry is cast to PhotoItem, so the list must hold only PhotoItem objects.
        holder.imageView.setImageDrawable(BitmapUtils
                .toDrawable(((PhotoItem) releaseActivity.attachments.get(position)).getBitmap()));

        if (position == releaseActivity.attachments.size() && !releaseActivity.isPending) {
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind because a recycled cell may now show a different
        // position.
        holder.deleteView.setOnClickListener(new ImageDeleteClickListener(
                releaseActivity, position));
        return convertView;
    }

}
