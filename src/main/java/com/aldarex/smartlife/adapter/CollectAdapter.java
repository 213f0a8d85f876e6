/*
 * Binds a list of CollectItem objects to rows of the mycollect_listitem layout. Each row gets a
 * round publisher logo, the nickname, a time built from the epoch-millisecond publishTime, a
 * Chinese kind label, the title and an optional picture. Both images load through the shared
 * ImageLoader, with two option sets built once in the constructor.
 */
package com.aldarex.smartlife.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.model.CollectItem;
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *   我的收藏. Each element must be a CollectItem; publishTime holds epoch milliseconds.
 */
public class CollectAdapter extends BaseAdapter {

	private Context context;
	private List collects;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageOptions;
	private DisplayImageOptions iconOptions;

	public CollectAdapter(Context context, List collects) {
		this.context = context;
		this.collects = collects;
		// Content pictures show common_img_defultimg while loading, for a null or empty URL and on
		// failure. RGB_565 uses two bytes per pixel instead of four, and memory and disk caching
		// are both on.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_img_defultimg)
				.showImageForEmptyUri(R.drawable.common_img_defultimg)
				.showImageOnFail(R.drawable.common_img_defultimg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Same settings for the round logos, but with the app icon as the placeholder in all three
		// cases.
		iconOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return collects.size();
	}

	@Override
	public Object getItem(int position) {
		return collects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item when the list is reordered.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.mycollect_listitem, null);
		CircleImageView logo = (CircleImageView) view.findViewById(R.id.mycollect_item_logo);
		TextView name = (TextView) view.findViewById(R.id.mycollect_item_name);
		TextView time = (TextView) view.findViewById(R.id.mycollect_item_time);
		TextView kind = (TextView) view.findViewById(R.id.mycollect_item_type);
		TextView title = (TextView) view.findViewById(R.id.mycollect_item_title);
		ImageView image = (ImageView) view.findViewById(R.id.mycollect_item_image);

		// The cast requires every element to be a CollectItem; any other type throws
		// ClassCastException.
		CollectItem item = (CollectItem) collects.get(position);
		imageLoader.displayImage(item.getLogo(), logo, iconOptions);
		name.setText(item.getNickname());
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// publishTime must parse as a long. It becomes a Date, is printed as yyyy-MM-dd HH:mm:ss
		// in the device time zone, and that string goes to FormatUtils.formatRelativeTime. A null
		// or non-numeric value throws NumberFormatException.
		time.setText(FormatUtils.formatRelativeTime(sd.format(new Date(Long.parseLong(item.getPublishTime())))));
		// Only the exact strings Activity and Announcement get their own labels; any other type,
		// including Business or null, is shown as 服务.
		if ("Activity".equals(item.getType())) {
			kind.setText("活动");
		} else if ("Announcement".equals(item.getType())) {
			kind.setText("公告");
		} else {
			kind.setText("服务");
		}
		title.setText(item.getTitle());
		// imageFile is null when the collected item has no picture.
		if (item.getImageFile() != null) {
			image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.getImageFile(), image, imageOptions);
		} else {
			image.setVisibility(View.GONE);
		}
		return view;
	}

}
