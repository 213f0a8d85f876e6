/*
 * Routes a tapped notice by its cover value. "Activity" opens CommonActivityDetails,
 * "Announcement" opens AnnouDetailActivity, and any other value does nothing at all. Both routes
 * first call requestMarkRead for that position, then pass the notice's description as the "id"
 * extra and apply the push-left transition.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.ActivityNavigator;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {
	
	final NoticeActivity activity;
	
	NoticeItemClickListener(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		if (activity.notices.get(position).getCover().equals("Activity")) {
			activity.requestMarkRead(position);
			Bundle bundle1 = new Bundle();
			bundle1.putString("id", activity.notices.get(position)
					.getDescription());
			String type;
			// The manager flag defaults to false when unset and is sent as the text "true" or
			// "false", because the Bundle entry is a string.
			if (PreferenceHelper.getInstance().getBoolean(activity.getApplicationContext(),
					activity.getResources().getString(R.string.PersionalInfo),
					activity.getResources().getString(
							R.string.share_communityManager), false)) {
				type = "true";
			} else {
				type = "false";
			}
			// Diagnostic log only; it logs the goods id, which is not put into the Bundle.
			Logger.error("refid",
					activity.notices.get(position).getDescription() + '-'
							+ activity.notices.get(position).getGoodsId());
			bundle1.putString("type", type);
			activity.settings.startActivityWithBundle(activity,
					CommonActivityDetails.class, bundle1);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		} else if (activity.notices.get(position).getCover().equals(
				"Announcement")) {
			activity.requestMarkRead(position);
			Bundle bundle1 = new Bundle();
			bundle1.putString("id", activity.notices.get(position)
					.getDescription());
			// This branch starts its screen through the ActivityNavigator singleton and sends no
			// "type" extra, unlike the Activity branch, which goes through activity.settings.
			ActivityNavigator.getInstance()
					.startActivityWithBundle(activity, AnnouDetailActivity.class,
							bundle1);
			activity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
}
