/*
 * Opens JoinPeopleActivity for the current activity whatever row is tapped, since the position is
 * ignored. It passes the participant list, the activity content as title, the activity id and
 * whether the stored user organized it.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PreferenceHelper;

import java.io.Serializable;

class ActivityJoinPeopleClickListener implements AdapterView.OnItemClickListener {

	final CommonActivityDetails details;
	
	ActivityJoinPeopleClickListener(CommonActivityDetails details){
		this.details = details;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		Intent intent = new Intent(details, JoinPeopleActivity.class);
		// The cast needs participants to be Serializable at run time, or it throws
		// ClassCastException before the activity starts.
		intent.putExtra("data", (Serializable)details.participants);
		intent.putExtra("title",details.content);
		String userId = PreferenceHelper.getInstance().getString(
				details.getApplicationContext(),
				details.getResources().getString(R.string.PersionalInfo),
				details.getResources().getString(R.string.share_user_id), "");
		// isMy is true only when organizerId equals the stored user id, which defaults to an empty
		// string when none is saved.
		intent.putExtra("isMy", details.organizerId.equals(userId));
		intent.putExtra("id", details.activityId);
		details.startActivity(intent);
		details.overridePendingTransition(R.anim.push_left_in,
		R.anim.push_left_out);
	}

}
