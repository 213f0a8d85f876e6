/*
 * Per-row holder for comment list cells that caches the avatar, name, date, count and layout
 * views, so recycled rows skip repeated view lookups.
 */
package com.aldarex.smartlife.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.commonview.CircleImageView;

class ItemViewHolder {

    final AnnouncementCommentAdapter announcementCommentAdapter;
    CircleImageView avatar;
    TextView nameView;
    TextView dateView;
    TextView countView;
    RelativeLayout layout;

    ItemViewHolder(AnnouncementCommentAdapter announcementCommentAdapter) {
        this.announcementCommentAdapter = announcementCommentAdapter;
    }
}
