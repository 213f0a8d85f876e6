/*
 * Binds CommunityComment objects to rows of the common_activitydetail_commentslist layout. Each
 * row shows a round avatar loaded through the shared ImageLoader, the name, the comment text, the
 * community after a 发布于 prefix, and a time derived from the epoch-millisecond creatTime. A fresh
 * row is inflated on every call.
 */
package com.aldarex.smartlife.adapter;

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
import com.aldarex.smartlife.model.CommunityComment;
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 评论列表适配器 over a list of CommunityComment, with the same rows as the activity detail's
 * comment list. Each comment's creatTime holds epoch milliseconds.
 */
public class CommentsAdapter extends BaseAdapter {

	private Context context;
	private List comments;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions iconOptions;

	public CommentsAdapter(Context context, List comments) {
		this.context = context;
		this.comments = comments;
		// Avatars show the app icon while loading, for a null or empty URL and on failure, and are
		// cached in memory and on disk as RGB_565.
		iconOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.common_activitydetail_commentslist, null);
		CircleImageView avatarView = (CircleImageView) view.findViewById(R.id.comments_img);
		TextView nameView = (TextView) view.findViewById(R.id.comments_name);
		TextView contentView = (TextView) view.findViewById(R.id.comments_str);
		TextView timeView = (TextView) view.findViewById(R.id.comments_time);
		TextView addressView = (TextView) view.findViewById(R.id.comments_address);
		ImageView replyView = (ImageView) view.findViewById(R.id.comments_huifu);

		// Every element must be a CommunityComment, or the cast throws ClassCastException.
		CommunityComment comment = (CommunityComment) comments.get(position);
		imageLoader.displayImage(comment.getImage(), avatarView, iconOptions);
		nameView.setText(comment.getName());
		contentView.setText(comment.getCommentContent());
		addressView.setText("  发布于  " + comment.getCommunity());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Long.valueOf requires creatTime to be a decimal long; a null or non-numeric value throws
		// NumberFormatException. For example, 0 becomes 1970-01-01 00:00:00 on a device set to
		// UTC, before the relative-time formatting.
		String date = formatter.format(new Date(Long.valueOf(comment.getCreatTime())));
		timeView.setText(FormatUtils.formatRelativeTime(date));
		// This list has no reply action.
		replyView.setVisibility(View.GONE);
		return view;
	}

}
