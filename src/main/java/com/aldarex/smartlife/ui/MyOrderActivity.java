/*
 * Hosts five order fragments in a MyViewPager with a matching row of five NavigationByBottom tabs.
 * Tab numbers 1–5 map to pager positions 0–4, and onClick highlights a tab with selectTab and
 * switches the page. initNavigation must run before initFragments, because initNavigation binds
 * viewPager, which initFragments then fills and listens to. Only the first and third fragments get
 * result callbacks back into this activity.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.FragmentPageAdapter;
import com.aldarex.smartlife.fragment.AcceptedOrderFragment;
import com.aldarex.smartlife.fragment.CanceledOrderFragment;
import com.aldarex.smartlife.fragment.CompletedOrderFragment;
import com.aldarex.smartlife.fragment.MyOrderFragment;
import com.aldarex.smartlife.fragment.PendingOrderFragment2;
import com.aldarex.smartlife.widget.MyViewPager;
import com.aldarex.smartlife.widget.NavigationByBottom;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView backButton;
	private NavigationByBottom tabAll;// 所有
	private NavigationByBottom tabPending;// 待处理
	private NavigationByBottom tabDone;// 已完成
	private NavigationByBottom tabCancelled;// 已取消
	private TextView noDataText;
	private RelativeLayout noDataLayout;
	private String orderUrl = null;
	private int currentTab = 0;
	private List pendingItems = new ArrayList();
	private boolean showLoading = true;
	private boolean loadFailed = false;
	private boolean refreshing = false;
	MyViewPager viewPager;
	private ArrayList fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder);

		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		noDataLayout.setVisibility(View.GONE);

		orderUrl = getResources().getString(R.string.net_head_order)
				+ "/all.json";
		backButton = (ImageView) findViewById(R.id.my_order_back);
		backButton.setOnClickListener(new MyOrderBackListener(this));
		initNavigation();
		initFragments();

	}

	private void initFragments() {

		fragments = new ArrayList();
		// Each fragment receives a status key and this activity. The list order fixes the pager
		// positions, so adding or reordering fragments here shifts every tab mapping in onClick.
		MyOrderFragment frag1 = MyOrderFragment.newInstance("quanbu", this);

		PendingOrderFragment2 frag2 = PendingOrderFragment2.newInstance(
				"daichuli", this);
		AcceptedOrderFragment frag3 = AcceptedOrderFragment.newInstance(
				"weiwancheng", this);
		CompletedOrderFragment frag4 = CompletedOrderFragment.newInstance(
				"yiwancheng", this);
		CanceledOrderFragment frag5 = CanceledOrderFragment.newInstance(
				"yiquxiao", this);
		fragments.add(frag1);
		fragments.add(frag2);
		fragments.add(frag3);
		fragments.add(frag4);
		fragments.add(frag5);

		viewPager.setAdapter(new FragmentPageAdapter(this
				.getSupportFragmentManager(), fragments));
		// Page 0 matches the selectTab(1) call made in initNavigation, so the first tab starts
		// highlighted on the first page.
		viewPager.setCurrentItem(0); // 首先选择哪个Item
		// Page changes are reported to a separate listener built with this activity.
		viewPager.setOnPageChangeListener(new OrderPageChangeListener(this));

		frag1.setResultCallback(new MyOrderValueListener(this));
		// Only the "quanbu" and "weiwancheng" fragments are given callbacks; the other three have
		// none set here.
		frag3.setResultCallback(new OrderBadgeListener(this));
	}

	NavigationByBottom tabUnpaid2;

	private void initNavigation() {
		tabAll = (NavigationByBottom) findViewById(R.id.navigation1);
		tabPending = (NavigationByBottom) findViewById(R.id.navigation2);
		tabUnpaid2 = (NavigationByBottom) findViewById(R.id.navigation3);
		tabDone = (NavigationByBottom) findViewById(R.id.navigation4);
		tabCancelled = (NavigationByBottom) findViewById(R.id.navigation5);
		tabAll.setTextAndIcon(R.string.myorder_navigation1, 0);
		tabPending.setTextAndIcon(R.string.myorder_navigation2, 0);
		tabUnpaid2.setTextAndIcon(R.string.myorder_navigation3, 0);
		tabDone.setTextAndIcon(R.string.myorder_navigation4, 0);
		tabCancelled.setTextAndIcon(R.string.myorder_navigation5, 0);
		tabAll.setOnClickListener(this);
		tabPending.setOnClickListener(this);
		tabUnpaid2.setOnClickListener(this);
		tabDone.setOnClickListener(this);
		tabCancelled.setOnClickListener(this);
		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		// Highlights tab 1 before any page is attached.
		selectTab(1);
	}

	/**
	 * Puts the underline drawable on the chosen tab and clears the other four; a value outside 1–5
	 * changes nothing. It is package-private, so other classes in this package can call it.
	 */
	void selectTab(int i) {
		if (i == 1) {

			tabAll.setOnClick(R.drawable.business_approve_line);

			tabPending.setNoOnclick(0);
			tabUnpaid2.setNoOnclick(0);
			tabDone.setNoOnclick(0);
			tabCancelled.setNoOnclick(0);
		} else if (i == 2) {
			tabAll.setNoOnclick(0);
			tabPending.setOnClick(R.drawable.business_approve_line);
			tabUnpaid2.setNoOnclick(0);
			tabDone.setNoOnclick(0);
			tabCancelled.setNoOnclick(0);
		} else if (i == 3) {
			tabAll.setNoOnclick(0);
			tabPending.setNoOnclick(0);
			tabUnpaid2.setOnClick(R.drawable.business_approve_line);
			tabDone.setNoOnclick(0);
			tabCancelled.setNoOnclick(0);
		} else if (i == 4) {
			tabAll.setNoOnclick(0);
			tabPending.setNoOnclick(0);
			tabUnpaid2.setNoOnclick(0);
			tabDone.setOnClick(R.drawable.business_approve_line);
			tabCancelled.setNoOnclick(0);
		} else if (i == 5) {
			tabAll.setNoOnclick(0);
			tabPending.setNoOnclick(0);
			tabUnpaid2.setNoOnclick(0);
			tabDone.setNoOnclick(0);
			tabCancelled.setOnClick(R.drawable.business_approve_line);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case pairs a tab number with the pager index one below it; for example, navigation3
		// selects tab 3 and shows page 2.
		switch (v.getId()) {
		case R.id.navigation1:
			selectTab(1);
			viewPager.setCurrentItem(0);
			break;
		case R.id.navigation2:

			selectTab(2);
			viewPager.setCurrentItem(1);
			break;
		case R.id.navigation3:
			selectTab(3);
			viewPager.setCurrentItem(2);
			break;
		case R.id.navigation4:
			selectTab(4);
			viewPager.setCurrentItem(3);
			break;
		case R.id.navigation5:
			selectTab(5);
			viewPager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
