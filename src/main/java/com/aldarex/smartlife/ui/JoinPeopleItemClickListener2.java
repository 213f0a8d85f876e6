/*
 * Opens UserPersionActivity for a tapped participant and passes that person's id. The "type" extra
 * is "me" when the id equals the user id stored in preferences, otherwise "other". The push-left
 * transition is played afterwards.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

class JoinPeopleItemClickListener2 implements AdapterView.OnItemClickListener {
	final JoinPeopleActivity activity;

	JoinPeopleItemClickListener2(JoinPeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String commuId = PreferenceHelper.getInstance()
				.getString(
						activity.getApplicationContext(),
						activity.getResources().getString(
								R.string.PersionalInfo),
						activity.getResources().getString(R.string.share_user_id),
						null);
		Intent intent = new Intent(activity, UserPersionActivity.class);
		// Position is shifted down by one: position 1 maps to peopleList index 0, and tapping
		// position 0 would ask for index -1 and throw.
		intent.putExtra("id",
				activity.peopleList.get(position - 1).getId());
		// With no stored user id, commuId is null, equals returns false and the type becomes
		// "other".
		if (activity.peopleList.get(position - 1).getId().equals(commuId)) {
			intent.putExtra("type", "me");
		} else {
			intent.putExtra("type", "other");
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
