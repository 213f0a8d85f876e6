/*
 * Shows a list of image URLs as grid cells, one R.layout.image cell per URL, loading each through
 * the shared ImageLoader singleton. The placeholder common_img_defultimg covers loading, empty
 * URIs and failures. Images are cached in memory and on disk and decoded as RGB_565, which takes
 * two bytes per pixel against four for ARGB_8888.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held as passed; getCount and getView read its current size and entries directly.
	 */
	private ArrayList<String> urls;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ImageGridAdapter(Context context, ArrayList<String> urls) {
		this.context = context;
		this.urls = urls;
		List<String> imageList = new ArrayList<String>();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_img_defultimg)
				.showImageForEmptyUri(R.drawable.common_img_defultimg)
				.showImageOnFail(R.drawable.common_img_defultimg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {

		return urls.get(position);
	}

	@Override
	public long getItemId(int positon) {

		return positon;
	}

	@Override
	public View getView(int position, View paramView, ViewGroup paramViewGroup) {

		View view = LayoutInflater.from(context).inflate(R.layout.image, null);

		ImageView imageView = (ImageView) view
				.findViewById(R.id.common_list_gridview_img);

		imageLoader.displayImage(urls.get(position), imageView, options);

		return view;
	}

}
