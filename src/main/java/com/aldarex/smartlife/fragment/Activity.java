/*
 * Tabbed screen for activity listings. initData builds three titles and three URLs from string
 * resources and hands them to an ActivityPagerAdapter. initViews then binds that adapter to the
 * ViewPager and links the tab and underline indicators. onCreate must call initData before
 * initViews, because the adapter is created in initData. A RESULT_OK from a launched screen is
 * turned into a broadcast with the action "refresh".
 */
package com.aldarex.smartlife.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.viewpagerindicator.TabPageIndicator;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.UnderlinePageIndicatorEx;

import java.util.ArrayList;
import java.util.List;

public class Activity extends FragmentActivity {

	private ViewPager viewPager;
	/**
	 * Created in initData and read in initViews; it is null until initData runs.
	 */
	ActivityPagerAdapter pagerAdapter;
	private TabPageIndicator tabIndicator;
	private UnderlinePageIndicatorEx underlineIndicator;
	private ImageView backButton;
	private ImageView tofabuButton;
	/**
	 * Each fragment below is built from the title and URL at the same index; the adapter itself
	 * receives only the two lists.
	 */
	NearbyActivityFragment nearbyFragment;
	ActivityListFragment myJoinedFragment;
	ActivityListFragment2 myPublishedFragment;

	private List titles;
	private List urls;
	private String nearbyUrl, joinedUrl, publishedUrl;

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.activity_back);
		tofabuButton = (ImageView) findViewById(R.id.activity_tofabu);
		viewPager = (ViewPager) findViewById(R.id.pager);
		backButton.setOnClickListener(new FinishClickListener(this));
		tofabuButton.setOnClickListener(new PublishButtonClickListener(this));
		viewPager.setAdapter(pagerAdapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabIndicator.setViewPager(viewPager);
		underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setFades(false);
		// Routes the tab indicator's page-change callbacks to the underline indicator.
		tabIndicator.setOnPageChangeListener(underlineIndicator);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The nearby list uses the net_head base, while joined and published share
		// net_head_activity. List order fixes the tab order: index 0 nearby, 1 joined, 2
		// published.
		nearbyUrl = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_activitylist);
		joinedUrl = getResources().getString(R.string.net_head_activity)
				+ getResources().getString(R.string.net_activity_mycanyu);
		publishedUrl = getResources().getString(R.string.net_head_activity)
				+ getResources().getString(R.string.net_activity_myfabu);
		titles = new ArrayList();
		urls = new ArrayList();
		urls.add(nearbyUrl);
		urls.add(joinedUrl);
		urls.add(publishedUrl);
		titles.add("附近活动");
		titles.add("我参加的");
		titles.add("我发布的");
		nearbyFragment = new NearbyActivityFragment((String) titles.get(0), (String) urls.get(0));
		myJoinedFragment = new ActivityListFragment((String) titles.get(1), (String) urls.get(1));
		myPublishedFragment = new ActivityListFragment2((String) titles.get(2), (String) urls.get(2));
		// The adapter receives the shared lists here, before initViews attaches it to the pager.
		pagerAdapter = new ActivityPagerAdapter(this, getSupportFragmentManager());
		pagerAdapter.setTitles(titles);
		pagerAdapter.setUrls(urls);
	}

	/**
	 * 是否登录
	 */
	public boolean isLoggedIn() {
		// Reads the boolean under share_usercookie in the PersionalInfo preferences; it defaults
		// to false when nothing is stored.
		boolean LonginState = PreferenceHelper.getInstance().getBoolean(
				getApplicationContext(),
				getResources().getString(
						R.string.PersionalInfo),
				getResources().getString(
						R.string.share_usercookie), false);
		return LonginState;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Activity here names this class, and RESULT_OK is the constant it inherits from the
		// platform Activity. The request code is not checked, so any launched screen that returns
		// OK triggers the broadcast.
		if (resultCode == Activity.RESULT_OK) {

			Logger.error("已经有了数据回调", "``");

			Intent intent = new Intent();
			// 我要发广播了，过滤一下比较好
			intent.setAction("refresh");
			sendBroadcast(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity);
		// The adapter built in initData is what initViews attaches to the pager.
		initData();
		initViews();

	}

	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.error( " Activity onresume","```");
	}

}
