/*
 * Handles the tap on the guide's start control. Depending on onRefresh(), it either just closes
 * the guide, or records that the guide has been seen and moves on to community locating or the
 * main tabs, chosen by whether a stored address exists.
 */
package com.aldarex.smartlife.app;

import android.os.Bundle;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.ui.LocatingCommunityActivity;
import com.aldarex.smartlife.ui.MainTabActivity;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;

class GuideClickListener implements View.OnClickListener {
	
	final AppGuideActivity guideActivity;

	GuideClickListener(AppGuideActivity guide) {
		guideActivity = guide;
	}

	@Override
	public void onClick(View v) {
		Logger.error("onclik", "onclik");
		// When onRefresh() returns true the guide only finishes, leaving the guide flag unset and
		// starting no other screen.
		if (guideActivity.onRefresh()) {
			guideActivity.finish();
		} else {
			// Setting the guide flag makes LoadingActivity skip the guide on later launches.
			PreferenceHelper.getInstance().putBoolean(
					guideActivity.getApplicationContext(),
					guideActivity.getResources().getString(R.string.app_public),
					guideActivity.getResources().getString(R.string.guide),
					true);
			String userAddress = PreferenceHelper.getInstance().getString(
					guideActivity.getApplicationContext(),
					guideActivity.getResources().getString(R.string.share_xiaoqu),
					guideActivity.getResources().getString(R.string.share_community),
					null);
			// With no saved address the user goes to LocatingCommunityActivity, and the bundle
			// carries "from" set to true.
			if (userAddress == null) {
				Logger.error("没有用户地址", "```");
				Bundle bundle = new Bundle();
				bundle.putBoolean("from", true);
				guideActivity.settings.startActivityWithBundle(guideActivity,
						LocatingCommunityActivity.class, bundle);
				guideActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				guideActivity.finish();
			} else {
				guideActivity.settings.startActivity(guideActivity, MainTabActivity.class);
				guideActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				guideActivity.finish();
			}
		}
	}
}
