/*
 * Handles the publish button. A user who is not logged in goes to the login screen. A logged-in
 * user opens the release screen with a URL built from two string resources and the title 发布活动,
 * started for a result with a slide-left transition.
 */
package com.aldarex.smartlife.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.ui.LoginActivity;
import com.aldarex.smartlife.ui.ReleaseActivity;

class PublishButtonClickListener implements View.OnClickListener {
	final Activity activity;

	PublishButtonClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// isLoggedIn is the given activity's own check.
		if (!activity.isLoggedIn()) {
			activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
		} else {
			Intent intent = new Intent(activity.getApplicationContext(), ReleaseActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", activity.getResources().getString(R.string.net_head_activity) + activity.getResources().getString(R.string.net_add));
			bundle.putString("title", "发布活动");
			intent.putExtras(bundle);
			// The result from ReleaseActivity comes back to this activity's onActivityResult
			// tagged with request code 101.
			activity.startActivityForResult(intent, 101);
            activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
}
