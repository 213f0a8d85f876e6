/*
 * Opens UserPersionActivity for the author of the clicked comment avatar. The current user's id is
 * read from preferences and compared with the author's id, so the screen receives the id plus a
 * type of "me" or "other".
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

class CommentUserClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;
    private final int position;

    CommentUserClickListener(CommentsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // The default is null when no id is stored, so the equals check below is then false and
        // the author is treated as another user.
        String mySelf = PreferenceHelper.getInstance().getString(
                adapter.activity.getApplicationContext(),
                adapter.activity.getResources().getString(
                        R.string.PersionalInfo),
                adapter.activity.getResources().getString(
                        R.string.share_user_id), null);
        Intent intent = new Intent(adapter.activity, UserPersionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", adapter.activity.comments.get(position).getUserId());
        if (adapter.activity.comments.get(position).getUserId().equals(mySelf)) {
            intent.putExtra("type", "me");
        } else {
            intent.putExtra("type", "other");
        }
        adapter.activity.startActivity(intent);
    }
}
