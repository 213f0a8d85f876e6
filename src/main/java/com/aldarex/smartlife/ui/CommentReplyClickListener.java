/*
 * Click handler for a comment's reply icon: it asks the CommonActivityDetails behind the adapter
 * to open a reply aimed at that comment's author.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class CommentReplyClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;
    private final int position;

    CommentReplyClickListener(CommentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // The comment is looked up by the position captured when the row was bound, in the
        // activity's current comments list.
        adapter.activity.openReply(adapter.activity.comments.get(position).getUserId());
    }
}
