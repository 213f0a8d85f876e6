/*
 * Reply action for one comment row. It stores the row position when built and, on click, hands
 * that comment's user id to the activity's replyToComment.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

import com.aldarex.smartlife.model.CommunityComment;

class ChoiceItemClickListener implements View.OnClickListener {

    final AnnouncementCommentAdapter announcementCommentAdapter;
    private final int position;
    ChoiceItemClickListener(AnnouncementCommentAdapter announcementCommentAdapter, int position) {
        this.announcementCommentAdapter = announcementCommentAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position indexes the activity's comments list, so the adapter must show that list in the
        // same order.
        announcementCommentAdapter.activity.replyToComment(((CommunityComment) announcementCommentAdapter.activity.comments
                .get(position)).getUserId());
    }
}
