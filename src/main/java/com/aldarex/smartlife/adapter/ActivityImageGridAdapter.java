/*
 * Feeds one item's image URL array into a grid, one cell per URL, and loads each cell through the
 * owning ActivityListAdapter's shared imageLoader and imageOptions.
 */
package com.aldarex.smartlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldarex.smartlife.R;

class ActivityImageGridAdapter extends BaseAdapter {
	private String[] urls;
	final ActivityListAdapter adapter;

	public ActivityImageGridAdapter(ActivityListAdapter adapter, String[] urls) {
		this.adapter = adapter;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public Object getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int position, View paramView, ViewGroup paramViewGroup) {
		// A new cell is inflated on every call, so each position shows the imageOptions loading
		// placeholder until its URL arrives.
		View view = LayoutInflater.from(adapter.context).inflate(R.layout.image, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.common_list_gridview_img);
		adapter.imageLoader.displayImage(urls[position], imageView,
				adapter.imageOptions);
		return view;
	}

}
