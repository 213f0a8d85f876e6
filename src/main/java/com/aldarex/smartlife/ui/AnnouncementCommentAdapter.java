/*
 * Feeds the announcement detail screen's comment list straight from activity.comments, which it
 * reads on every call, so the count and the rows match that list at the moment of the call.
 * getView reuses rows through a view holder kept as the row tag. It then fills in the avatar,
 * name, body and relative time, and attaches new click listeners keyed by position. Every item
 * reports itself disabled, so the list's own selection never fires and taps arrive only through
 * the avatar and row listeners.
 */
package com.aldarex.smartlife.ui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

// 评论列表
class AnnouncementCommentAdapter extends BaseAdapter {

	/**
	 * Owning activity, which supplies the comment list, the image loader and the image display
	 * options.
	 */
	final AnnouDetailActivity activity;

	AnnouncementCommentAdapter(AnnouDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {

		return activity.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.comments.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * No row is clickable at list level; the avatar and the row layout carry their own listeners
	 * instead.
	 */
	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;
		// A recycled row already carries its holder as its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ItemViewHolder(this);
			convertView = LayoutInflater.from(activity.getApplicationContext())
					.inflate(R.layout.common_activitydetail_commentslist, null);

			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.comments_img);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.comments_name);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.comments_str);
			holder.countView = (TextView) convertView
					.findViewById(R.id.comments_time);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);

			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		activity.imageLoader4.displayImage(
				activity.comments.get(position).getImage(), holder.avatar,
				activity.imageOptions);
		// A new listener is attached on every bind so that a recycled row points at its current
		// position, not the one it was created for.
		holder.avatar.setOnClickListener(new CommentAvatarClickListener(this,
				position));

		holder.nameView.setText(activity.comments.get(position).getName());

		// Here dateView shows the comment body. A reply name that is null or the literal text
		// "null" is dropped; otherwise the body gets an orange "回复 name：" prefix, rendered through
		// Html.fromHtml.
		if (activity.comments.get(position).getReplyUserName() != null
				&& !"null".equals(activity.comments.get(position).getReplyUserName())) {
			holder.dateView.setText(Html.fromHtml("回复 <font color=#FF6C26>"
					+ activity.comments.get(position).getReplyUserName() + "："
					+ "</font>" + activity.comments.get(position)
					.getCommentContent()));
		} else {
			holder.dateView.setText(Html
					.fromHtml(activity.comments.get(position)
							.getCommentContent()));
		}

		// getCreatTime holds epoch milliseconds as text. It is parsed, formatted as yyyy-MM-dd
		// HH:mm:ss in the device time zone and then turned into relative text; for example, "1000"
		// formats as one second past the epoch.
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time;
		long times = Long.parseLong(activity.comments.get(position).getCreatTime());
		time = sfd.format(new Date(times));

		holder.countView.setText(FormatUtils
				.formatRelativeTime(time));
		holder.layout.setOnClickListener(new ChoiceItemClickListener(this,
				position));

		return convertView;
	}
}
