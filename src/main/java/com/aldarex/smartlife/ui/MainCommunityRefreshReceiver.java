/*
 * Broadcast receiver bound to one MainCommunityActivity that calls that activity's load methods
 * and toggles its progress bar and topic dot directly. The action is tested by four separate if
 * statements rather than else-if, but an intent carries one action, so at most one block runs.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.util.AppConfig;

/**
 * Maps four broadcast actions to reloads. "refresindex" reloads everything and shows the progress
 * bar. "refresh" reloads only user or community data. "index_user_stateChange" acts only when
 * logged in. "topicPointRefresh" shows the topic dot.
 */
public class MainCommunityRefreshReceiver extends BroadcastReceiver {
	final MainCommunityActivity activity;

	public MainCommunityRefreshReceiver(MainCommunityActivity act) {
		activity = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("refresindex")) {
			// The check only avoids a redundant set; this receiver never hides the bar.
			if (activity.progressBar.getVisibility() == View.GONE) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}

			// A logged-in user reloads user info, otherwise the topic history is loaded, and in
			// both cases banners and recommendations follow.
			if (AppConfig.isLoggedIn(context)) {
				activity.loadUserInfo();
			} else {
				activity.loadTopicHistory();
			}

			activity.loadBanners();

			activity.loadRecommendations();
		}

		if (intent.getAction().equals("refresh")) {
			if (AppConfig.isLoggedIn(context)) {
				activity.loadUserInfo();
			} else {
				activity.loadTopicHistory();
			}
		}

		// When the user is not logged in, this action does nothing.
		if (intent.getAction().equals("index_user_stateChange")) {
			if (AppConfig.isLoggedIn(context)) {
				activity.loadUserInfo();
			}
		}

		if (intent.getAction().equals("topicPointRefresh")) {
			if (activity.topicPointView.getVisibility() == View.GONE) {
				activity.topicPointView.setVisibility(View.VISIBLE);
			}
		}
	}
}
