/*
 * Click handler on AroundActivity that opens BusinessServiceActivity with a slide-left animation,
 * through the activity's settings helper.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.aldarex.smartlife.R;

/**
 * 社区商家：打开全部微商服务列表
 */
class AroundCommunityClickListener implements OnClickListener {
	final AroundActivity activity;

	AroundCommunityClickListener(AroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The keys type, topname and id travel in this Bundle and must match the keys the
		// receiving screen reads.
		Bundle bundle = new Bundle();
		bundle.putString("type", "all");
		bundle.putString("topname", "社区商家");
		bundle.putInt("id", 0);
		activity.settings.startActivityWithBundleAnim(activity, BusinessServiceActivity.class,
				bundle, R.anim.push_left_in, R.anim.push_left_out);
	}
}
