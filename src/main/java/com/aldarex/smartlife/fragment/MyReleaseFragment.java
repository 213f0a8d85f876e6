/*
 * Activity that lists the user's own published activities and announcements in two tabs. initData
 * builds the URL and title lists and a ReleasePagerAdapter. initViews then attaches that adapter
 * to the ViewPager and links the tab and underline indicators, so onCreate must call the two in
 * that order.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.viewpagerindicator.TabPageIndicator;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.widget.UnderlinePageIndicatorEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：我的发布列表页面
 */

public class MyReleaseFragment extends FragmentActivity {

	private ViewPager viewPager;
	ReleasePagerAdapter pagerAdapter;
	private TabPageIndicator tabIndicator;
	private UnderlinePageIndicatorEx underlineIndicator;
	ActivityListFragment2 activityFragment;
	ActivityListFragment3 announcementFragment;
	private List titles;
	private List urls;
	private String activityUrl, announcementUrl;

	private void initViews() {
		// The back button's listener is given this activity.
		findViewById(R.id.activity_back).setOnClickListener(new FinishClickListener2(this));
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabIndicator.setViewPager(viewPager);
		underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setFades(false);
		tabIndicator.setOnPageChangeListener(underlineIndicator);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		activityUrl = getResources().getString(R.string.net_head_activity)
				+ getResources().getString(R.string.net_activity_myfabu);
		// The announcement URL adds a fixed /my/publish.json path to the net_head_ann base, while
		// the activity URL is built entirely from resources.
		announcementUrl = getResources().getString(R.string.net_head_ann) + "/my/publish.json";
		titles = new ArrayList();
		urls = new ArrayList();
		urls.add(activityUrl);
		urls.add(announcementUrl);
		titles.add("活动");
		titles.add("公告");
		// Index 0 pairs the activity title with its URL, and index 1 the announcement title with
		// its URL; the tab order follows the same indices.
		activityFragment = new ActivityListFragment2((String) titles.get(0), (String) urls.get(0));
		announcementFragment = new ActivityListFragment3((String) titles.get(1), (String) urls.get(1));
		pagerAdapter = new ReleasePagerAdapter(this, getSupportFragmentManager());
		pagerAdapter.setTitles(titles);
		pagerAdapter.setUrls(urls);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myreleasefragment);
		// initData must run first, because initViews attaches the adapter created there.
		initData();
		initViews();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
