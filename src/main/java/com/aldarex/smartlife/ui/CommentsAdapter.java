/*
 * Feeds the comment list of CommonActivityDetails into a list view. Count, items and row contents
 * are read from activity.comments on each call. getView inflates a row only when none is recycled
 * and keeps its views in a CommentViewHolder tag. On every bind it fills avatar, name, community,
 * content and relative time, and attaches new avatar and reply click listeners tied to that row's
 * position.
 */
package com.aldarex.smartlife.ui;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

//评论列表适配器
class CommentsAdapter extends BaseAdapter {
    final CommonActivityDetails activity;

    CommentsAdapter(CommonActivityDetails activity) {
        this.activity = activity;
    }

    /**
     * Rows are never enabled as list items, so taps act only through the avatar and reply
     * listeners set in getView.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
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
        // The id is just the position, so it follows the row's place in the list rather than the
        // comment itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder viewHolder;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // stored as the view tag; otherwise the tag holds the holder built earlier.
        if (convertView == null) {
            viewHolder = new CommentViewHolder(this);
            convertView = LayoutInflater.from(activity.getApplicationContext())
                    .inflate(R.layout.common_activitydetail_commentslist, null);
            viewHolder.avatarView = (CircleImageView) convertView
                    .findViewById(R.id.comments_img);
            viewHolder.nameView = (TextView) convertView
                    .findViewById(R.id.comments_name);
            viewHolder.contentView = (TextView) convertView
                    .findViewById(R.id.comments_str);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.comments_time);
            viewHolder.addressView = (TextView) convertView
                    .findViewById(R.id.comments_address);
            viewHolder.replyView = (ImageView) convertView
                    .findViewById(R.id.comments_huifu);
            viewHolder.rootLayout = (RelativeLayout) convertView
                    .findViewById(R.id.layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }
        // The avatar URL goes through the activity's shared imageLoader6 with its displayOptions.
        activity.imageLoader6.displayImage(activity.comments.get(position)
                .getImage(), viewHolder.avatarView, activity.displayOptions);
        viewHolder.avatarView.setOnClickListener(new CommentUserClickListener(this, position));

        String name = activity.comments.get(position).getName();
        viewHolder.nameView.setText(name);
        viewHolder.contentView.setText(activity.comments.get(position)
                .getCommentContent());
        viewHolder.addressView.setText("  发布于  "
                + activity.comments.get(position).getCommunity()
        );
        // 如果是回复他人的评论
        if (activity.comments.get(position).getReplyUserName() != null
                && !"null".equals(activity.comments.get(position)
                .getReplyUserName())) {
            // Replies to another user show "回复 " and the replied-to name in orange before the
            // content, rendered with Html.fromHtml. A reply name of null or the text "null" falls
            // to plain content. For example, a reply to Li with content "hello" shows "回复
            // Li：hello".
            viewHolder.contentView.setText(Html.fromHtml("回复 <font color=#FF6C26>"
                    + activity.comments.get(position).getReplyUserName()
                    + "：</font>"
                    + activity.comments.get(position).getCommentContent()));
        } else {//如果是回复发帖人的评论
            viewHolder.contentView.setText(activity.comments.get(position)
                    .getCommentContent());
        }
        // A new formatter is built on every bind.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // getCreatTime is parsed as epoch milliseconds, so a non-numeric value throws
        // NumberFormatException out of getView. The value is formatted as yyyy-MM-dd HH:mm:ss in
        // the device time zone, and FormatUtils.formatRelativeTime turns that string into the
        // relative text shown.
        long lcc_time = Long.valueOf(activity.comments.get(position)
                .getCreatTime());
        String date = formatter.format(new Date(lcc_time));
        String timeString = FormatUtils.formatRelativeTime(date);
        viewHolder.timeView.setText(timeString);
        // Listeners are rebuilt on each bind so a recycled row acts on its new position, not the
        // one it had before.
        viewHolder.replyView.setOnClickListener(new CommentReplyClickListener(this, position));
        return convertView;
    }

}
