/*
 * Merchant order screen: three bottom navigation tabs over a MyViewPager that holds the pending,
 * unfinished and history fragments. onCreate calls initNavigation first, because that method finds
 * the pager, and then initViewPager, which sets the adapter and reads the pendingNum extra. A
 * navigation click highlights a tab by its 1-based number and moves the pager to the matching
 * 0-based page. OrderPageChangeListener is given this activity to handle swipes.
 */
package com.aldarex.smartlife.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.FragmentPageAdapter;
import com.aldarex.smartlife.util.ActivityNavigator;
import com.aldarex.smartlife.widget.MyViewPager;
import com.aldarex.smartlife.widget.NavigationByBottom;

import java.util.ArrayList;
import java.util.List;

/** 
 * @功能描述    商户订单管理
 */
public class BusienssOrdersManagement extends FragmentActivity implements
		View.OnClickListener {

	private PendingOrderFragment3 pendingFragment;// 待处理
	private PendingOrderFragment unfinishedFragment;// 未完成
	private BusinessOrderHistoryFragment historyFragment;// 历史订单

	/** 导航 */
	private NavigationByBottom navigation1, navigation2, navigation3;
	MyViewPager viewPager;
	private ArrayList fragments;

	private ImageView backButton, searchButton;

	public ActivityNavigator settings = ActivityNavigator.getInstance();

	private List titles;
	private List urls;
	private String pendingUrl, unfinishedUrl;

	/** 
	 * @功能描述 选择导航
	 * @param position 显示位置
	 */
	void selectNavigation(int position) {
		// Positions are 1-based. Values 1 to 3 highlight one tab with the business_approve_line
		// drawable and reset the other two; any other value changes nothing. E.g. tab 2 pairs with
		// pager item 1 in onClick.
		if (position == 1) {
			navigation1.setOnClick(R.drawable.business_approve_line);
			navigation2.setNoOnclick(0);
			navigation3.setNoOnclick(0);
		} else if (position == 2) {
			navigation1.setNoOnclick(0);
			navigation2.setOnClick(R.drawable.business_approve_line);
			navigation3.setNoOnclick(0);
		} else if (position == 3) {
			navigation1.setNoOnclick(0);
			navigation2.setNoOnclick(0);
			navigation3.setOnClick(R.drawable.business_approve_line);
		}
	}

	/**
	 * 初始化导航
	 */
	private void initNavigation() {
		navigation1 = (NavigationByBottom) findViewById(R.id.navigation1);
		navigation2 = (NavigationByBottom) findViewById(R.id.navigation2);
		navigation3 = (NavigationByBottom) findViewById(R.id.navigation3);
		navigation1.setTextAndIcon(R.string.myorder_navigation2, 0);
		navigation2.setTextAndIcon(R.string.myorder_navigation3, 0);
		navigation3.setTextAndIcon(R.string.myorder_navigation6, 0);

		navigation1.setOnClickListener(this);
		navigation2.setOnClickListener(this);
		navigation3.setOnClickListener(this);

		// The pager is found here so that initViewPager, which runs afterwards, can set its
		// adapter.
		viewPager = (MyViewPager) findViewById(R.id.pager);
		// Starts with the first tab highlighted, to match pager item 0 set in initViewPager.
		selectNavigation(1);
	}

	/**
	 * 初始化viewPager
	 */
	private void initViewPager() {
		fragments = new ArrayList();// 保存Fragment的数组
		pendingUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_business_daichuli);
		unfinishedUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_business_unfinished);
		titles = new ArrayList();
		urls = new ArrayList();
		urls.add(pendingUrl);
		urls.add(unfinishedUrl);
		// The history page has no URL: null in the list, and an empty string for its fragment.
		urls.add(null);
		titles.add("待处理");
		titles.add("未完成");
		titles.add("历史订单");
		pendingFragment = new PendingOrderFragment3((String) titles.get(0),
				pendingUrl);
		unfinishedFragment = new PendingOrderFragment((String) titles.get(1),
				unfinishedUrl);
		historyFragment = new BusinessOrderHistoryFragment((String) titles
				.get(2), "");
		// Insertion order sets the page order: 0 pending, 1 unfinished, 2 history, matching
		// navigation1 to navigation3.
		fragments.add(pendingFragment);
		fragments.add(unfinishedFragment);
		fragments.add(historyFragment);

		viewPager.setAdapter(new FragmentPageAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new OrderPageChangeListener(this));
		Intent intent = getIntent();
		// The launching intent must carry pendingNum as a decimal string; parseInt throws
		// NumberFormatException on null or non-numeric text. A value of "0" leaves the first tab
		// without a count, while e.g. "3" shows 3.
		String pendingNumber = intent.getStringExtra("pendingNum");
		if (Integer.parseInt(pendingNumber) != 0) {
			navigation1.setTextNumber(pendingNumber);
		}

	}

	@Override
	public void onClick(View v) {
		// Each case updates the highlights first and then switches the page; the two must stay in
		// step.
		switch (v.getId()) {
		case R.id.navigation1:
			selectNavigation(1);
			viewPager.setCurrentItem(0);
			break;
		case R.id.navigation2:
			selectNavigation(2);
			viewPager.setCurrentItem(1);
			break;
		case R.id.navigation3:
			selectNavigation(3);
			viewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.business_orders_managment);
		initNavigation();
		initViewPager();

		backButton = (ImageView) findViewById(R.id.business_orders_managment_back);
		searchButton = (ImageView) findViewById(R.id.search_by_number);
		// The back and search listeners are each given this activity.
		backButton.setOnClickListener(new CloseClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));

	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
