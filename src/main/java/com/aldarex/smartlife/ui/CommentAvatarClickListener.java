/*
 * Opens the profile screen of the author of the comment at a fixed position. The extra type is
 * "me" when the author's id equals the user id saved in preferences, and "other" otherwise.
 * Because the position is fixed at bind time, the lookup reads activity.comments with that index
 * when the avatar is tapped.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

class CommentAvatarClickListener implements View.OnClickListener {

	final AnnouncementCommentAdapter adapter;
	private final int position;
	
	CommentAvatarClickListener(AnnouncementCommentAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		// Null when no user id is saved; equals with a null argument returns false, so the type
		// then becomes "other".
		String id = PreferenceHelper.getInstance().getString(adapter.activity
				.getApplicationContext(), adapter.activity.getResources()
				.getString(R.string.PersionalInfo),
				adapter.activity.getResources().getString(R.string.share_user_id),
				null);
		Intent intent = new Intent(adapter.activity, UserPersionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", adapter.activity.comments.get(position).getUserId());
		// 区分本人与他人，传入不同类型
		if (adapter.activity.comments.get(position).getUserId().equals(id)) {
			intent.putExtra("type", "me");
		} else {
			intent.putExtra("type", "other");
		}
		adapter.activity.startActivity(intent);
	}

}
