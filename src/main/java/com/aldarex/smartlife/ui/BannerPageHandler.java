/*
 * Moves the banner ViewPager to the activity's current pageIndex whenever any message arrives; the
 * message's contents are not read.
 */
package com.aldarex.smartlife.ui;

import android.os.Handler;
import android.os.Message;

class BannerPageHandler extends Handler {
	final MainCommunityActivity activity;

	BannerPageHandler(MainCommunityActivity activity) {

		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.guideViewPager.setCurrentItem(activity.pageIndex);
	}
}
