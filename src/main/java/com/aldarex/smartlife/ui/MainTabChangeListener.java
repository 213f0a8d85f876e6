/*
 * Restyles the bottom tab bar when the selected tab changes and switches the host to the matching
 * page. Each of the ids "home", "middle" and "mine" selects its own branch, which sets the pressed
 * icon and top_red label on the chosen tab, the normal icon and textblack label on the other two,
 * and then calls setCurrentTab with 0, 1 or 2. An id outside these three leaves icons, colors and
 * the current tab unchanged.
 */
package com.aldarex.smartlife.ui;

import android.widget.TabHost.OnTabChangeListener;

import com.aldarex.smartlife.R;

class MainTabChangeListener  implements OnTabChangeListener{
	
	
	final MainTabActivity activity;


	MainTabChangeListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Every branch writes all three icons and labels, so no earlier highlight survives a
		// switch; going from "mine" to "home" resets mineIcon to main_mine_normal.
		if (tabId.equals("home")) {
			activity.homeIcon
					.setImageResource(R.drawable.main_home_press);
			activity.aroundIcon
					.setImageResource(R.drawable.around_normal);
			activity.mineIcon
					.setImageResource(R.drawable.main_mine_normal);
			activity.homeLabel.setTextColor(activity.getResources().getColor(
					R.color.top_red));
			activity.middleLabel
					.setTextColor(activity.getResources().getColor(R.color.textblack));
			activity.mineLabel
			.setTextColor(activity.getResources().getColor(R.color.textblack));
			activity.tabHost.setCurrentTab(0);
		}
		if (tabId.equals("middle")) {
			activity.homeIcon
					.setImageResource(R.drawable.main_home_normal);
			activity.aroundIcon
					.setImageResource(R.drawable.around_press);
			activity.mineIcon
					.setImageResource(R.drawable.main_mine_normal);
			activity.homeLabel.setTextColor(activity.getResources().getColor(
					R.color.textblack));
			activity.middleLabel
					.setTextColor(activity.getResources().getColor(R.color.top_red));
			activity.mineLabel
					.setTextColor(activity.getResources().getColor(R.color.textblack));
			activity.tabHost.setCurrentTab(1);
		}
		if (tabId.equals("mine")) {
			activity.homeIcon
					.setImageResource(R.drawable.main_home_normal);
			activity.aroundIcon
					.setImageResource(R.drawable.around_normal);
			activity.mineIcon
					.setImageResource(R.drawable.main_mine_press);
			activity.homeLabel.setTextColor(activity.getResources().getColor(
					R.color.textblack));
			activity.middleLabel
					.setTextColor(activity.getResources().getColor(R.color.textblack));
			activity.mineLabel
					.setTextColor(activity.getResources().getColor(R.color.top_red));
			activity.tabHost.setCurrentTab(2);
		}

	}

}
