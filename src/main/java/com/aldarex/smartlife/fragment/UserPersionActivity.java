/*
 * Shows a user's profile page. readIntentId takes the user id and the "type" extra from the
 * intent. initData builds three tab URLs, their titles and the tab fragments. initViews attaches
 * the pager adapter and the two tab indicators. The profile request is then posted. parseUserInfo
 * fills the header (name, community, avatar, invite code) from a profile response. It also hides
 * the message button when the profile's imClientId equals the client id stored in preferences.
 */
package com.aldarex.smartlife.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.viewpagerindicator.TabPageIndicator;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.UnderlinePageIndicatorEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserPersionActivity extends BaseFragmentActivity {
	private ImageView user_back;
	private TextView userName;

	TextView nameText;
	private TextView addressText;
	private TextView myinviteCode;
	private ImageView avatarImage;
	private ImageView sendMessage;
	private RelativeLayout bottomLayout;
	private DisplayImageOptions options;
	private UserPagerAdapter adapter;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private UnderlinePageIndicatorEx underlineIndicator;
	private List<String> titles;
	private List<String> urls;
	ActivityListFragment participatedFragment;
	ActivityListFragment2 activityFragment;
	ServiceListFragment serviceFragment;
	private String userId = null;
	private boolean hasLoaded = false;
	private boolean isLoading = false;
	private boolean isVisible = false;

	private String participatedUrl;
	private String publishedUrl;
	private String servicesUrl;
	private String userType;
	private String userInfoUrl = null;

	/**
	 * Only a returnCode of "100" extracts fields. Values read before an exception are kept, and
	 * the header text views are updated whatever the outcome.
	 */
	void parseUserInfo(final String data) {
		Logger.error("sds", data);
		String address = "";
		String name = "";
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.getString("returnCode").equals("100")) {
				address = obj.getJSONObject("content")
						.getJSONObject("community").getString("name");
				JSONObject user = obj.getJSONObject("content").getJSONObject(
						"user");
				name = user.getString("nickname");
				logoUrl = user.getString("logo");
				String code = obj.getJSONObject("content").getString(
						"inviteCode");
				imClientId= obj.getJSONObject("content")
						.getString("imClientId");
				myinviteCode.setVisibility(View.VISIBLE);
				Logger.error("code", code + "");
				String clientId=PreferenceHelper.getInstance().getString(
						getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_clientid),
						null);
				// No messaging button on the own profile
				if(imClientId.equals(clientId)){
					sendMessage.setVisibility(View.GONE);
				}
				// userType must be non-null here. "me" selects the own-profile invite label; any
				// other value selects the other-user label.
				if (userType.equals("me")) {
					myinviteCode.setText("我的邀请码：" + code);
				} else {
					myinviteCode.setText("TA的邀请码："+code);
				}
				Logger.error("个人信息", name + address + "-----");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// After a failure or a different returnCode, this writes empty name and address text, and
		// the avatar uses the previous logoUrl.
		Logger.error("个人信息", name + address);
		addressText.setText(address);
		nameText.setText(name);
		userName.setText(name);
		imageLoader.displayImage(logoUrl, avatarImage, options);
	}

	/**
	 * Starts empty, so a header update before any successful parse passes an empty URI and the
	 * avatar shows the icon set for empty URIs in options.
	 */
	String logoUrl = "";

	String imClientId;

	/**
	 * Each URL is net_head + "/anyone/" + userId + a suffix. For userId 42, the services URL is
	 * net_head + "/anyone/42/business.json".
	 */
	private void initData() {
		participatedUrl = getResources().getString(R.string.net_head)
				+ "/anyone/" + userId
				+ getResources().getString(R.string.net_persion_canyu);
		publishedUrl = getResources().getString(R.string.net_head)
				+ "/anyone/" + userId
				+ getResources().getString(R.string.net_persion_fabu);
		servicesUrl = getResources().getString(R.string.net_head)
				+ "/anyone/" + userId 
				+ "/business.json";
		titles = new ArrayList<String>();
		urls = new ArrayList<String>();
		// urls and titles share the order published, participated, services, so index i in each
		// list describes the same tab.
		urls.add(publishedUrl);
		urls.add(participatedUrl);		
		urls.add(servicesUrl);

		
		if (userType.equals("me")) {
			titles.add("我发布的活动");
			titles.add("我参加的活动");
			titles.add("我提供的服务");
		} else {
			titles.add("他发布的活动");
			titles.add("他参加的活动");
			titles.add("他提供的服务");
		}
		activityFragment=new ActivityListFragment2((String)titles.get(0),publishedUrl);
		participatedFragment = new ActivityListFragment(titles.get(1),
				participatedUrl);
		serviceFragment=new ServiceListFragment(titles.get(2),servicesUrl);
		// initViews attaches this adapter to the pager, so initData must run before it.
		adapter = new UserPagerAdapter(this, getSupportFragmentManager());
		adapter.setTitles(titles);
		adapter.setUrls(urls);
	}

	private void initViews() {
		bottomLayout = (RelativeLayout) findViewById(R.id.main_user_sixin);
		avatarImage = (ImageView) findViewById(R.id.my_icon);
		addressText = (TextView) findViewById(R.id.my_address);
		myinviteCode = (TextView) findViewById(R.id.myinviteCode);
		nameText = (TextView) findViewById(R.id.my_name);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		user_back = (ImageView) findViewById(R.id.user_back);
		userName = (TextView) findViewById(R.id.user_name);
		user_back.setOnClickListener(new BackClickListener(this));
		sendMessage = (ImageView) findViewById(R.id.send_message);
		sendMessage.setOnClickListener(new ChatClickListener(this));
		indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		indicator.setViewPager(pager);
		
        underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
        underlineIndicator.setViewPager(pager);	
        underlineIndicator.setFades(false);
        // Page changes from the tab indicator are forwarded to the underline indicator, so it
        // follows the selected tab.
        indicator.setOnPageChangeListener(underlineIndicator);
	}

	private void loadPageData() {
		// The credential header is added only when credentialType is set. The profile request is
		// posted either way.
		if (credentialType != null) {
			requestManager.addHeader(credentialType, credentials);
		}
		requestManager.post(userInfoUrl, new UserInfoResponseHandler(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uesrpesion);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		userId = readIntentId();
		userInfoUrl = getResources().getString(R.string.net_head)
				+ "/anyone/" + userId
				+ getResources().getString(R.string.net_persioninfo);

		// Order matters. readIntentId has already set userId and userType. initData creates the
		// adapter and fragments. initViews then gives the pager that adapter.
		initData();
		initViews();
		showLoading("正在加载");
		loadPageData();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private String readIntentId() {
		Intent intent = getIntent();
		String id = intent.getStringExtra("id");
		userType = intent.getStringExtra("type");
		return id;
	}



}
