/*
 * Hosts MainCommunityActivity, AroundActivity and MyActivity as three tabs of a TabHost, switched
 * by clicks on custom LinearLayout views. onResume decides whether the message dot shows, from
 * three preference values and the unread counts in the stored chat session list. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy listens for message-related
 * actions. A second back press within two seconds exits the app through ActivityStack.
 */
package com.aldarex.smartlife.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.ActivityStack;
import com.aldarex.smartlife.chat.SessionItem;
import com.aldarex.smartlife.util.ChatListJson;
import com.aldarex.smartlife.util.FileUtils;
import com.aldarex.smartlife.util.PageState;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity implements View.OnClickListener {

	TabHost tabHost;
	TextView homeLabel, middleLabel, mineLabel;
	private LinearLayout homeTab, middleTab, mineTab;
	ImageView homeIcon, aroundIcon, mineIcon;
	public ImageView messagePoint;
	/**
	 * Zero at start, so the first back press is always more than 2000 ms after it and shows the
	 * toast.
	 */
	private long lastBackTime = 0;
	/**
	 * Registered in onCreate and released in onDestroy; the two calls must stay paired.
	 */
	private MainReceptionReceiver messageReceiver;

	private void registerMessageReceiver() {
		messageReceiver = new MainReceptionReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("youhaveameassage");
		filter.addAction("youhaveasixin");
		filter.addAction("cancleyourmessage");
		filter.addAction("toindex");
		registerReceiver(messageReceiver, filter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tabhost_tab);
		registerMessageReceiver();
		homeTab = (LinearLayout) findViewById(R.id.tab0);
		middleTab = (LinearLayout) findViewById(R.id.tab2);
		mineTab = (LinearLayout) findViewById(R.id.tab3);
		homeIcon = (ImageView) findViewById(R.id.main_home);
		aroundIcon = (ImageView) findViewById(R.id.main_around);
		mineIcon = (ImageView) findViewById(R.id.main_mine);
		messagePoint = (ImageView) findViewById(R.id.main_point);
		homeLabel = (TextView) findViewById(R.id.main_tv1);
		middleLabel = (TextView) findViewById(R.id.main_tv2);
		mineLabel = (TextView) findViewById(R.id.main_tv3);

		homeTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		mineTab.setOnClickListener(this);

		tabHost = getTabHost();
		tabHost.setup();

		TabHost.TabSpec share = null;
		Intent topic = new Intent(this, MainCommunityActivity.class);
		// The tags "home", "middle" and "mine" must match the strings onClick passes to
		// setCurrentTabByTag.
		share = tabHost.newTabSpec("home").setIndicator("home")
				.setContent(topic);
		tabHost.addTab(share);

		TabHost.TabSpec toupiao = null;
		Intent zan = new Intent(this, AroundActivity.class);
		toupiao = tabHost.newTabSpec("middle").setIndicator("middle")
				.setContent(zan);
		tabHost.addTab(toupiao);

		TabHost.TabSpec mine = null;
		Intent sint = new Intent(this, MyActivity.class);
		mine = tabHost.newTabSpec("mine").setIndicator("mine").setContent(sint);
		tabHost.addTab(mine);

		//默认选中
		tabHost.setCurrentTab(0);

		//选项卡改变监听器
		tabHost.setOnTabChangedListener(new MainTabChangeListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean hasNotice = PreferenceHelper.getInstance().getBoolean(
				getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.nocie), false);
		int businessCount = PreferenceHelper.getInstance().getInt(
				getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.business_manage), 0);
		int orderCount = PreferenceHelper.getInstance().getInt(
				getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.my_order), 0);

		String clientId = PreferenceHelper.getInstance().getString(
				getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_clientid), null);
		// Sum of unreadCount over every session read from /smartlife/message for the stored client
		// id; stays 0 when no client id is saved.
		int uncount = 0;
		if (clientId != null) {

			List<SessionItem> list = new ArrayList<SessionItem>();
			list = ChatListJson.fromJson(FileUtils.getInstance()
					.readFile("/smartlife/message", clientId));
			for (int i = 0; i < list.size(); i++) {
				SessionItem item = list.get(i);
				uncount = uncount + item.unreadCount;
			}
		}
		// The dot hides only when all four sources are empty. For example: no notice, zero
		// business and order counts, but one session with 3 unread gives uncount 3 and shows it.
		if (!hasNotice && businessCount == 0 && orderCount == 0 && uncount == 0) {
			messagePoint.setVisibility(View.GONE);
		} else {
			messagePoint.setVisibility(View.VISIBLE);
		}

	}

	// 连续两次按下退出应用
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下的如果是BACK
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10,000 ms after one at 9,000 ms is 1000 ms apart and exits; a
			// press at 12,500 ms is 3500 ms apart, so it only shows the toast and restarts the
			// window.
			if ((System.currentTimeMillis() - lastBackTime) > 2000) {
				CustomToast.showToast(getApplicationContext(), "再按一次退出程序");
				lastBackTime = System.currentTimeMillis();
			} else {
				ActivityStack.getInstance().exitApp(getApplicationContext());
			}
			// The back key's down event returns here without reaching super, so only this
			// double-press logic handles it.
			return false;
		}
		return super.dispatchKeyEvent(event);

	}

	// 选项卡点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab0:
			tabHost.setCurrentTabByTag("home");
			break;
		case R.id.tab2:
			tabHost.setCurrentTabByTag("middle");
			break;
		case R.id.tab3:
			tabHost.setCurrentTabByTag("mine");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// The PageState values are passed as enter and exit animations only when both are
		// non-zero, then reset so a pending transition is applied once.
		if (PageState.pageNum != 0 && PageState.pageSize != 0) {
			super.overridePendingTransition(PageState.pageNum, PageState.pageSize);
			PageState.reset();

		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
	}

}
