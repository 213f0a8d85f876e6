/*
 * Grid adapter over the form activity's imageItems list that draws each PhotoItem's bitmap in a
 * reusable cell with a delete icon. The last cell hides its delete icon while imageLimitReached is
 * false, because that cell is the add placeholder. Every bind attaches a new ImageDeleteListener
 * for the cell's current position.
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

class ImageGridAdapter extends BaseAdapter {
	final BusinessAddServicceActivity activity;

	ImageGridAdapter(BusinessAddServicceActivity activity) {
		this.activity = activity;
	}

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
	public View getView(int position, View view, ViewGroup parent) {
		ImageGridViewHolder gridViewHolder;
		// Recycled cells keep their holder in the view tag, so findViewById runs only when a new
		// cell is inflated.
		if (view == null) {
			gridViewHolder = new ImageGridViewHolder(this);
			view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.grid_img_deleteable, null);
			gridViewHolder.imageView = (ImageView) view.findViewById(R.id.common_list_gridview_img);
			gridViewHolder.deleteView = (ImageView) view.findViewById(R.id.grid_img_delete);
			view.setTag(gridViewHolder);
		} else {
			gridViewHolder = (ImageGridViewHolder) view.getTag();
		}
		gridViewHolder.imageView.setImageDrawable(BitmapUtils.toDrawable(((PhotoItem) activity.imageItems.get(position)).getBitmap()));
		// For example, with two photos plus the placeholder (size 3), position 2 hides its delete
		// icon. Once the limit is reached, every cell shows one, the last included. The delete
		// listener is rebound on every call so a recycled cell never keeps an old position.
		if (position == activity.imageItems.size() - 1 && !activity.imageLimitReached)
			gridViewHolder.deleteView.setVisibility(View.GONE);
		else
			gridViewHolder.deleteView.setVisibility(View.VISIBLE);

		// 设置删除按钮的监听
		gridViewHolder.deleteView.setOnClickListener(new ImageDeleteListener(activity, position));
		return view;
	}

}
