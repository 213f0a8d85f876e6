/*
 * Caches the views of one comment row so CommentsAdapter can rebind a recycled row without
 * repeating findViewById. The adapter fills each view field when it first inflates the row.
 */
package com.aldarex.smartlife.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.commonview.CircleImageView;

// 评论列表
class CommentViewHolder {
    final CommentsAdapter adapter;
    CircleImageView avatarView;

    TextView nameView;
    TextView contentView;
    TextView timeView;
    TextView addressView;
    ImageView replyView;
    RelativeLayout rootLayout;


    CommentViewHolder(CommentsAdapter adapter) {
        this.adapter = adapter;
    }

}
