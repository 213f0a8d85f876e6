/*
 * Binds SessionItem rows to the cells of the session list. Each cell's child views are looked up
 * once and kept in a SessionViewHolder tag for reuse. Avatars load asynchronously through
 * Universal Image Loader, and the stored timestamp becomes relative text through FormatUtils.
 */
package com.aldarex.smartlife.chat;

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
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SessionAdapter extends BaseAdapter {

	private List sessions;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SessionAdapter(Context context, List sessions) {
		this.sessions = sessions;
		inflater = LayoutInflater.from(context);
		// The app icon is shown while an image loads, for an empty URI and on failure; RGB_565
		// uses 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon).showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionItem item = (SessionItem) sessions.get(position);
		SessionViewHolder viewHolder;
		if (convertView == null) {
			// A null parent means the root layout parameters in the cell XML are not applied.
			convertView = inflater.inflate(R.layout.cell_session_list, null);
			viewHolder = new SessionViewHolder();
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.image_iv);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.username_tv);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.content_tv);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
			viewHolder.unreadView = (TextView) convertView.findViewById(R.id.new_message_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SessionViewHolder) convertView.getTag();
		}


		imageLoader.displayImage(item.avatarUrl, viewHolder.avatar, displayOptions);
		viewHolder.nameView.setText(item.userName);
		viewHolder.contentView.setText(item.lastContent);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 初始化Formatter的转换格式。
		// timestamp must be epoch milliseconds as decimal text, or parseLong throws
		// NumberFormatException; it is rendered as yyyy-MM-dd HH:mm:ss because formatRelativeTime
		// parses exactly that pattern, so a time five minutes back shows 5分钟前.
		long seas = Long.parseLong(item.timestamp);
		String times = sdf.format(new Date(seas));
		viewHolder.timeView.setText(FormatUtils.formatRelativeTime(times));

		// unreadCount is unboxed here, so it must not be null; any nonzero count is shown as its
		// decimal text.
		if (0 != item.unreadCount) {
			if (viewHolder.unreadView.getVisibility() == View.GONE)
				viewHolder.unreadView.setVisibility(View.VISIBLE);
			viewHolder.unreadView.setText(item.unreadCount + "");
		} else {
			// 复用的视图可能仍显示上一条会话的未读数
			viewHolder.unreadView.setVisibility(View.GONE);
		}

		return convertView;
	}

}
