/*
 * Opens the detail screen for a tapped activity-list row. It reads the row's title from the
 * activity's shared activityList and puts it in a Bundle as "id", with "type" set to "false". It
 * then starts CommonActivityDetails through the settings helper and records the push-left
 * transition in PageState.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PageState;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {
	final MainCommunityActivity activity;

	ActivityItemClickListener(MainCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Bundle bundle;
		bundle = new Bundle();
		// Appending "" turns a null title into the string "null" instead of storing null.
		bundle.putString("id", activity.activityList.get(position).getTitle()+"");
		bundle.putString("type", "false");
		activity.settings.startActivityWithBundle(activity,
				CommonActivityDetails.class,
				bundle);
		PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
	}
}
