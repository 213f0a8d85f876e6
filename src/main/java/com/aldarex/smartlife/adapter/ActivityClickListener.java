/*
 * Opens a user profile screen when a row's avatar is tapped. It passes the row's userId as "id",
 * and sets "type" to "me" when that id matches the user id saved in preferences, otherwise to
 * "other".
 */
package com.aldarex.smartlife.adapter;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

/**
 * 头像点击事件
 * 
 *
 */
class ActivityClickListener implements View.OnClickListener {
	private final int position;
	final ActivityListAdapter adapter;

	ActivityClickListener(ActivityListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String id = PreferenceHelper.getInstance().getString(adapter.context, 
				adapter.context.getResources().getString(R.string.PersionalInfo), 
				adapter.context.getResources().getString(R.string.share_user_id), null);
		Intent intent = new Intent(adapter.context,UserPersionActivity.class);
		// NEW_TASK lets startActivity work when adapter.context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", adapter.items3.get(position).userId);
		// The saved id defaults to null, so when no user is saved equals is false and "type" is
		// "other".
		if(adapter.items3.get(position).userId.equals(id)){
			intent.putExtra("type", "me");
		}else{
			intent.putExtra("type", "other");
		}
		adapter.context.startActivity(intent);
	}
}
