/*
 * Runs the community home screen: it sends HTTP requests for user, community detail,
 * recommendation and banner data, parses the JSON replies into the two list adapters, on-screen
 * text and stored preferences, and opens other screens on taps. onCreate binds the views and
 * registers a broadcast receiver. It then loads user info when useCookie is true, or the community
 * detail otherwise, and after that recommendations and banners. onResume repaints the header from
 * the preferences the parsers wrote, so stored values carry data from one reply to the next time
 * the screen shows. The credentialType/credentialValue pair picked in loadUserInfo is sent by
 * later requests, and httpClient3 is shared: loadBanners and loadRecommendations replace it, while
 * loadUserInfo and loadTopicHistory reuse it when it exists.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.chat.ChatActivity;
import com.aldarex.smartlife.commonview.ListViewForScroll;
import com.aldarex.smartlife.commonview.ReboundScrollView;
import com.aldarex.smartlife.model.ItemDetail;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PageState;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainCommunityActivity extends DialogBaseActivity implements View.OnClickListener, View.OnTouchListener, ResultListener {

	private ImageView chooseCommunityView;
	private RelativeLayout communityLayout;
	private RelativeLayout chatLayout;
	private RelativeLayout neighborLayout;
	private TextView communityNameView;
	private TextView managerNameView;
	private TextView announcementUserView;
	TextView activityAlertView;
	private TextView announcementTimeView;
	private ListViewForScroll activityListView;
	private TextView moreActivityView;
	TextView serviceAlertView;
	private ListViewForScroll serviceListView;
	private TextView moreServiceView;
	private RelativeLayout businessLayout;
	private TextView peopleNumView;
	ProgressBar progressBar;
	private TextView announcementContentView;
	private TextView lookAnnouncementView;
	private ReboundScrollView reboundScrollView;

	FrameLayout viewPagerFrame;
	ViewPager guideViewPager;
	ArrayList<ImageView> guideImages;
	ImageView currentPointImage;
	ImageView[] pointImages;
	ViewGroup pointContainer;
	int pageIndex = 0;

	ScheduledExecutorService autoScrollExecutor;
	Handler autoScrollHandler;
	ImageView topicPointView;
	private RelativeLayout announcementLayout;

	public MainCommunityRefreshReceiver refreshReceiver;

	private RelativeLayout topLayout;

	/**
	 * Rebuilt by loadCommunityData from the "activity" array of a reply; cleared before each
	 * refill so entries never pile up across reloads.
	 */
	List<CommunityBanner> activityList = new ArrayList<CommunityBanner>();

	/**
	 * Rebuilt by loadCommunityData from the "business" array, one ItemDetail per shop, cleared
	 * before each refill.
	 */
	List<ItemDetail> businessList = new ArrayList<ItemDetail>();

	private boolean initialized = false;
	private ImageLoader imageLoader7 = ImageLoader.getInstance();
	private boolean refreshing = false;

	/**
	 * Set by loadUserInfo and also compared with the tag in onResult to pick parseUserInfo; it
	 * stays null until the first user-info request.
	 */
	String userInfoUrl = null;

	/**
	 * Built by loadTopicHistory and used both as the request URL and as the listener tag that
	 * onResult matches to call parseCommunityInfo.
	 */
	String communityDetailUrl = null;
	/**
	 * Set when a tap needs login and LoginActivity is opened; onResume clears it and reloads user
	 * info if useCookie has become true.
	 */
	private boolean needLogin = false;
	private String pendingValue = null;

	/**
	 * Filled from the announcement reply and restored from preferences in onResume; onClick opens
	 * the announcement detail only while it is non-null.
	 */
	private String announcementId = null;
	private String recommendUrl = null;

	private String bannerUrl = null;

	List<BannerItem> bannerItems = new ArrayList<BannerItem>();

	DisplayImageOptions imageOptions;

	int bannerIndex = 0;

	/**
	 * Counts move events seen while the content is dragged past the top; onTouch reloads on
	 * finger-up when it is above zero and then resets it to 0.
	 */
	private int topPullCount = 0;

	/**
	 * Shared by all four loaders, so one request may replace the client another just used;
	 * loadUserInfo and loadTopicHistory reuse it only if it already exists.
	 */
	private AsyncHttpClient httpClient3;

	/**
	 * Not private, so other classes in this package may call it; onCreate and the pull-to-reload
	 * in onTouch call it here.
	 */
	final void loadBanners() {
		bannerUrl = getResources().getString(R.string.net_head)
				+ "/promotion/banner.json";

		// A fresh client per call means headers added to an earlier client are not carried over;
		// only the current credential pair is sent.
		httpClient3 = new AsyncHttpClient();
		httpClient3.addHeader(credentialType, credentialValue);
		httpClient3.post(bannerUrl, new BannerResponseHandler(this));
	}

	/**
	 * The dialog cannot be cancelled, so its single button is the only way to close it;
	 * versionName is the address read from preferences in onCreate, handed to
	 * OpenUrlDialogListener.
	 */
	private void showUpdateDialog(final String versionName) {
		new AlertDialog.Builder(this)
				.setTitle("版本更新")
				.setMessage("当前版本已无法使用，请点击立即更新")
				.setCancelable(false)
				.setPositiveButton("立即更新",
						new OpenUrlDialogListener(this, versionName)).show();
	}

	/**
	 * Parses content.activity and content.business of a reply into the two lists and sets a new
	 * adapter on each list view. A missing key or wrong type throws and ends parsing early. Lists
	 * already refilled keep their new entries, and the rest are left as they were.
	 */
	final void loadCommunityData(String data) {
		try {
			Logger.error("data", data);
			JSONObject json = new JSONObject(data);
			JSONObject content = json.getJSONObject("content");
			JSONArray activitjArray = content.getJSONArray("activity");

			if (activityList.size() > 0) {
				activityList.clear();
			}

			// Each activity entry needs id, title, updateTime and organizer.nickname;
			// getString/getJSONObject throw on any missing one, and the catch below ends the whole
			// parse.
			for (int i = 0; i < activitjArray.length(); i++) {
				JSONObject pJobj = activitjArray.optJSONObject(i);

				String id = pJobj.getString("id");
				String title = pJobj.getString("title");
				String updateTime = pJobj.getString("updateTime");
				JSONObject organizer = pJobj.getJSONObject("organizer");
				String nickName = organizer.getString("nickname");

				activityList.add(new CommunityBanner(MainCommunityActivity.this, id,
						title, nickName, updateTime));
			}
			// A new adapter is set after each rebuild so the list view shows the refilled
			// activityList.
			activityListView.setAdapter(new ActivityListAdapter(MainCommunityActivity.this));

			JSONArray businessArray = content.getJSONArray("business");

			if (businessList.size() > 0) {
				businessList.clear();
			}

			for (int j = 0; j < businessArray.length(); j++) {
				JSONObject pJobj = businessArray.optJSONObject(j);
				int id = pJobj.getInt("id");
				String shopName = pJobj.getString("name");
				int recommendCount = pJobj.getInt("recommendCount");
				String classify = pJobj.getString("classifyName");
				String reserveCount = pJobj.getString("reserveCount");
				String appraiseCount = pJobj.getString("appraiseCount");
				String distance = pJobj.getString("distance");
				boolean onSite = pJobj.getBoolean("onSite");
				boolean privateServer = pJobj.getBoolean("privateService");

				JSONObject Owner = pJobj.getJSONObject("owner");
				String logoUrl = Owner.getString("logo");
				int ownerId = Owner.getInt("id");

				// Any positive recommendCount marks the shop as recommended: recommendCount 3
				// gives true, 0 gives false.
				boolean isRecommmend = false;
				if (recommendCount > 0) {
					isRecommmend = true;
				}

				businessList.add(new ItemDetail(id, ownerId, onSite,
						privateServer, false, classify, shopName,
						reserveCount, appraiseCount, distance, logoUrl, isRecommmend));
			}
			serviceListView.setAdapter(new ServiceListAdapter(
					MainCommunityActivity.this));


		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try, so the page scrolls back to the top even when the reply failed to
		// parse.
		reboundScrollView.smoothScrollTo(0, 0);

	}

	/**
	 * Reads manager, community, announcement, neighbour count and popularity from content, writes
	 * them to the share_xiaoqu preferences and updates the header views. Steps run in order inside
	 * one try, so a failure keeps the writes made before it. The code after the try then runs on
	 * both paths and sets the announcement and neighbour texts.
	 */
	private void parseCommunityInfo(String data) {
		String peopleNum = null;
		String time = null;
		String announcementInfo = null;
		try {
			JSONObject json = new JSONObject(data);
			JSONObject content = json.getJSONObject("content");
			String manager = content.getString("managers");
			// getString on an array returns its JSON text, so an empty array gives "[]" and passes
			// the first two tests; the optJSONArray/optJSONObject(0) checks send an empty or
			// non-array "managers" to the recruiting branch. A missing "managers" key throws and
			// reaches the catch.
			if ((manager != null) && (!manager.equals(""))
					&& (content.optJSONArray("managers") != null)
					&& (content.optJSONArray("managers").optJSONObject(0) != null)) {
				JSONObject json_manager = new JSONObject(data);
				JSONObject content_manager = json_manager
						.getJSONObject("content");
				JSONArray managers = content_manager.getJSONArray("managers");
				JSONObject firstMeneger = managers.optJSONObject(0);
				String managerName = firstMeneger.getString("nickname");
				managerNameView.setText("社区经理人：" + managerName);
				PreferenceHelper.getInstance().putString(
						getApplicationContext(),
						getResources().getString(R.string.share_xiaoqu),
						getResources().getString(
								R.string.share_community_managerName),
						managerName);
			} else {
				// With no usable manager, the recruiting text is shown and a null name is stored,
				// so onResume leaves this text in place.
				managerNameView.setText("社区经理人招募中");
				PreferenceHelper.getInstance().putString(
						getApplicationContext(),
						getResources().getString(R.string.share_xiaoqu),
						getResources().getString(
								R.string.share_community_managerName), null);
			}

			JSONObject community_json = new JSONObject(data);
			JSONObject community = community_json.getJSONObject("content")
					.getJSONObject("community");
			String lati = community.getString("lat");
			String longit = community.getString("lng");
			String id = community.getString("id");
			String name = community.getString("name");
			boolean hasManager = community.getBoolean("hasManager");
			PreferenceHelper.getInstance().putBoolean(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(R.string.share_hasManager),
					hasManager);

			// Latitude and longitude are stored as one comma-joined string, e.g. lat "30.5" and
			// lng "114.3" give "30.5,114.3".
			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(R.string.share_communityLoc),
					lati + "," + longit);
			// This stored id is what loadRecommendations and loadTopicHistory read to build their
			// URLs, so recommendations cannot load before a reply has been parsed here.
			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(R.string.share_commuity_id), id);
			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(R.string.share_community), name);

			String ann = new JSONObject(data).getJSONObject("content")
					.getString("announcement");
			Logger.error("jobau", ann + "```");
			// A JSON null announcement comes back from getString as the text "null", so both
			// checks mean no announcement and leave the title and time null.
			if ((ann == null) || (ann.equals("null"))) {
				announcementInfo = null;
				time = null;

			} else {
				JSONObject json_ann = new JSONObject(data);
				JSONObject content_ann = json_ann.getJSONObject("content");
				JSONObject announcement = content_ann
						.getJSONObject("announcement");
				announcementInfo = announcement.getString("title");
				// createTime is read as text here and parsed as epoch milliseconds after the try.
				time = announcement.getString("createTime");

				announcementId = announcement.getString("id");
				JSONObject organizer = announcement.getJSONObject("organizer");
				String userName = organizer.getString("nickname");
				announcementUserView.setText(userName);
			}

			String num = new JSONObject(data).getJSONObject("content")
					.getString("neighborCount");
			peopleNum = num;

			// When no count is parsed, the stored count is used, or "1" if none was stored.
			if (peopleNum != null) {
				PreferenceHelper.getInstance().putString(
						getApplicationContext(),
						getResources().getString(R.string.share_xiaoqu),
						getResources().getString(
								R.string.share_index_commPeoNum), peopleNum);
			} else {
				peopleNum = PreferenceHelper.getInstance().getString(
						getApplicationContext(),
						getResources().getString(R.string.share_xiaoqu),
						getResources().getString(
								R.string.share_index_commPeoNum), "1");
			}

			String popu = new JSONObject(data).getJSONObject("content")
					.getString("popularity");
			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(R.string.share_index_commPeoNum),
					peopleNum);

			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(
							R.string.share_community_popularity), popu);

			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(R.string.share_ann_id),
					announcementId);
		} catch (Exception e) {
			e.printStackTrace();
			managerNameView.setText("社区经理人招募中");

			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(
							R.string.share_community_managerName), null);
		}

		// A null title, from no announcement or a failure before it was read, shows the
		// placeholder text and hides the time view; onClick treats this exact text as "no
		// announcement".
		if (announcementInfo == null) {
			announcementInfo = "本小区暂无公告信息";
			announcementTimeView.setVisibility(View.GONE);
		} else {
			announcementTimeView.setVisibility(View.VISIBLE);
		}

		PreferenceHelper.getInstance().putString(
				getApplicationContext(),
				getResources().getString(R.string.share_xiaoqu),
				getResources().getString(R.string.share_index_gonggaoinfo),
				announcementInfo);
		announcementContentView.setText(announcementInfo);
		Logger.error("本小区已有····", peopleNum + "````人");
		// Guards the displayed sentence so it never reads "null" neighbours.
		if (peopleNum == null) {
			peopleNum = "1";
		}
		peopleNumView.setText("本小区已有" + peopleNum + "位邻居入驻");

		if (time != null) {
			// createTime is parsed outside the try, so a non-numeric value throws
			// NumberFormatException from this method. "0" becomes 1970-01-01 in the device time
			// zone before being turned into relative text.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			long tm = Long.parseLong(time);
			Date date = new Date(tm);
			String dateY = formatter.format(date);
			announcementTimeView.setText(FormatUtils
					.formatRelativeTime(dateY));

			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(
							R.string.share_index_gonggaoUpdateTime),
					FormatUtils.formatRelativeTime(dateY));
		}
	}

	/**
	 * Stores logo, invite code, id, mobile, manager flag, nickname and shop flag under the
	 * PersionalInfo preferences. It then always hands the same reply to parseCommunityInfo, even
	 * when the user part failed, so one user-info reply fills both the user and the community
	 * state.
	 */
	private void parseUserInfo(String data) {
		Logger.error("login", data);
		try {
			JSONObject json = new JSONObject(data);
			JSONObject content = json.getJSONObject("content");
			JSONObject user = content.getJSONObject("user");
			String logoUrl = user.getString("logo");
			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_logoUrl), logoUrl);
			String nickname = user.getString("nickname");

			// inviteCode sits directly under content, not under content.user like the other
			// fields.
			String inviteCode = new JSONObject(data).getJSONObject("content")
					.getString("inviteCode");
			PreferenceHelper.getInstance().putString(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_invi_code),
					inviteCode);
			PreferenceHelper
					.getInstance()
					.putString(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.share_user_id),
							user.getString("id"));

			PreferenceHelper
					.getInstance()
					.putString(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.share_phone),
							user.getString("mobile"));

			boolean userType = user.getBoolean("isManager");
			Logger.error("ismanager", userType + "");
			PreferenceHelper.getInstance().putBoolean(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources()
							.getString(R.string.share_communityManager),
					userType);

			if (nickname != null) {
				PreferenceHelper.getInstance().putString(
						getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_nickname),
						nickname);
			}
			boolean hasShop = user.getBoolean("hasShop");

			PreferenceHelper.getInstance().putBoolean(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(
							R.string.share_mybusiness_status), hasShop);
			Logger.error("hasShop", hasShop + "--");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		parseCommunityInfo(data);
	}

	/**
	 * Reads the community id stored by parseCommunityInfo and posts to
	 * /community/{id}/recommend.json. The loading dialog is shown before the id check. With no
	 * stored id, no request is sent here and the dialog stays up until dismissLoading runs
	 * elsewhere, e.g. in onResult.
	 */
	final void loadRecommendations() {

		showLoading("正在加载");
		String id = PreferenceHelper.getInstance().getString(
				getApplicationContext(),
				getResources().getString(R.string.share_xiaoqu),
				getResources().getString(R.string.share_commuity_id), null);
		if (id != null) {
			recommendUrl = getResources().getString(R.string.net_head)
					+ "/community/" + id + "/recommend.json";

			// Replaces the client, like loadBanners does, and sends the current credential pair.
			httpClient3 = new AsyncHttpClient();
			httpClient3.addHeader(credentialType, credentialValue);
			httpClient3.post(recommendUrl, new CommunityInfoResponseHandler(this));
		}
	}

	/**
	 * Must run after setContentView so findViewById finds the layout views. Every plain click
	 * listener set here is this activity, so onClick sorts the taps by view id or reference. List
	 * items, pager pages and pager clicks go to separate listener objects built with this
	 * activity.
	 */
	private void initViews() {
		chatLayout = (RelativeLayout) findViewById(R.id.community_tochat);
		neighborLayout = (RelativeLayout) findViewById(R.id.community_toneihb);
		communityLayout = (RelativeLayout) findViewById(R.id.community_rela);
		communityNameView = (TextView) findViewById(R.id.community_name);
		communityNameView.setOnClickListener(this);

		activityAlertView = (TextView) findViewById(R.id.community_activity_alert);
		moreActivityView = (TextView) findViewById(R.id.community_moreActivity);
		managerNameView = (TextView) findViewById(R.id.community_managerName);

		serviceAlertView = (TextView) findViewById(R.id.community_service_alert);
		moreServiceView = (TextView) findViewById(R.id.community_moreService);

		moreActivityView.setOnClickListener(this);
		moreServiceView.setOnClickListener(this);

		announcementUserView = (TextView) findViewById(R.id.community_gg_username);

		activityListView = (ListViewForScroll) findViewById(R.id.community_activity_listview);

		serviceListView = (ListViewForScroll) findViewById(R.id.community_service_listview);

		peopleNumView = (TextView) findViewById(R.id.community_peopleNum);
		progressBar = (ProgressBar) findViewById(R.id.community_progress);
		announcementContentView = (TextView) findViewById(R.id.community_gg_content);
		lookAnnouncementView = (TextView) findViewById(R.id.community_gg_look);
		topLayout = (RelativeLayout) findViewById(R.id.main_top);
		announcementTimeView = (TextView) findViewById(R.id.community_gg_time);
		announcementLayout = (RelativeLayout) findViewById(R.id.community_gonggao);
		chooseCommunityView = (ImageView) findViewById(R.id.community_myxiaoquchoose);
		businessLayout = (RelativeLayout) findViewById(R.id.community_tobusiness);
		reboundScrollView = (ReboundScrollView) findViewById(R.id.scrollView);
		reboundScrollView.setOnTouchListener(this);
		viewPagerFrame = (FrameLayout) findViewById(R.id.viewPager_frame);
		topicPointView = (ImageView) findViewById(R.id.main_point);
		pointContainer = (ViewGroup) findViewById(R.id.viewGroup);
		guideViewPager = (ViewPager) findViewById(R.id.guidePages);

		guideViewPager.setOnPageChangeListener(new BannerPageChangeListener(
				MainCommunityActivity.this));

		guideViewPager.setOnClickListener(new PromotionClickListener(
				MainCommunityActivity.this));

		// autoScrollHandler is built here; onDestroy shuts down autoScrollExecutor only when it is
		// non-null.
		autoScrollHandler = new BannerPageHandler(MainCommunityActivity.this);

		businessLayout.setOnClickListener(this);

		communityLayout.setOnClickListener(this);
		chooseCommunityView.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		neighborLayout.setOnClickListener(this);
		announcementLayout.setOnClickListener(this);
		lookAnnouncementView.setOnClickListener(this);

		activityListView.setOnItemClickListener(new ActivityItemClickListener(
				MainCommunityActivity.this));

		serviceListView.setOnItemClickListener(new BusinessServiceClickListener(
				MainCommunityActivity.this));
	}

	/**
	 * Both bounds are inclusive: hours 6 through 18 choose the day background, so 18:59 is day,
	 * while 19:00 and 05:59 are night.
	 */
	private void updateTopBackground() {
		int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (now <= 18 && now >= 6) {
			topLayout.setBackgroundResource(R.drawable.main_bg_day);
		} else {
			topLayout.setBackgroundResource(R.drawable.main_bg_night);
		}
	}

	/**
	 * Picks the credential pair later requests send: a stored user approval value becomes
	 * "UserCredentials". Otherwise the contents of /smartlife/app/cookie.db become
	 * "AppCredentials" when that file exists. If neither is present, the inherited pair keeps its
	 * earlier values. In onCreate this runs before loadRecommendations and loadBanners, so they
	 * send the pair chosen here.
	 */
	final void loadUserInfo() {
		if (httpClient3 == null) {
			httpClient3 = new AsyncHttpClient();
		}

		String cookie = PreferenceHelper
				.getInstance()
				.getString(
						getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_USER_approve),
						null);

		if (cookie != null) {
			credentialType = "UserCredentials";
			credentialValue = cookie;
		} else {
			// Falls back to the app credentials stored in the cookie file
			if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
				cookiePath = fileStorage.readFile("/smartlife/app",
						"cookie.db");
				credentialType = "AppCredentials";
				credentialValue = cookiePath;
			}
		}

		httpClient3.addHeader(credentialType, credentialValue);

		userInfoUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_index_userinfo);

		// The request URL is the net_head resource followed by the net_index_userinfo resource,
		// kept in userInfoUrl for onResult's tag check.
		httpClient3.post(userInfoUrl, new FirstListResponseHandler(this));
	}

	/**
	 * Listens for four broadcast actions; the receiver is registered once per onCreate and must be
	 * unregistered in onDestroy, which unregisterReceiver does.
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new MainCommunityRefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresindex");
		filter.addAction("index_user_stateChange");
		filter.addAction("refresh");
		filter.addAction("topicPointRefresh");
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Builds the community detail URL from net_communityUrl, the stored id and net_detail; with no
	 * stored id the path contains "null". The URL is posted through two clients. The inherited
	 * httpClient reports to onResult under this URL as its tag, and httpClient3 uses
	 * SecondListResponseHandler.
	 */
	final void loadTopicHistory() {
		String communityId = PreferenceHelper
				.getInstance()
				.getString(
						getApplicationContext(),
						getResources().getString(R.string.share_xiaoqu),
						getResources().getString(R.string.share_commuity_id),
						null);
		communityDetailUrl = getResources().getString(
				R.string.net_communityUrl)
				+ "/"
				+ communityId
				+ getResources().getString(R.string.net_detail);

		httpClient.setListener((ResultListener) this, communityDetailUrl);

		// Only the inherited client skips the header when credentialType is null; httpClient3
		// below always gets the header call.
		if (credentialType != null)
			httpClient.addHeader(credentialType, credentialValue);
		httpClient.postWithDefaults(getApplicationContext(),
				communityDetailUrl);

		if (httpClient3 == null) {
			httpClient3 = new AsyncHttpClient();
		}
		httpClient3.addHeader(credentialType, credentialValue);
		httpClient3.post(communityDetailUrl, new SecondListResponseHandler(this));
	}

	@Override
	public void onResult(String result, String tag) {
		progressBar.setVisibility(View.GONE);
		dismissLoading();

		if (tag.equals(userInfoUrl) && null != result) {
			Logger.error("data```", result);
			parseUserInfo(result);
		}

		if (tag.equals(communityDetailUrl) && null != result) {
			Logger.error("data", result);
			parseCommunityInfo(result);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.community_gg_look) {
			settings.startActivityWithAnim(this, AnnouncementActivity.class,
					R.anim.push_left_in, R.anim.push_left_out);
		} else if (view == moreServiceView) {
			Bundle bundle = new Bundle();

			bundle.putString("type", "all");
			bundle.putString("topname", "附近服务");
			bundle.putInt("id", 0);
			settings.startActivityWithBundle(this, BusinessServiceActivity.class, bundle);
			PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
		} else if (view == moreActivityView) {
			settings.startActivity(MainCommunityActivity.this,
					CommonActivity.class);
			PageState.setPage(R.anim.push_left_in,
					R.anim.push_left_out);

		} else {
			// The placeholder text means no announcement, so the tap is ignored. With text but no
			// announcementId, control falls through to the checks below, which open LoginActivity
			// when useCookie is false and do nothing otherwise.
			if (view == announcementLayout) {
				String announcement = announcementContentView.getText().toString();
				if (announcement.equals("本小区暂无公告信息")) {
					return;
				}

				if (announcementId != null) {
					Bundle bundle = new Bundle();
					bundle.putString("id", announcementId);
					settings.startActivityWithBundleAnim(this, AnnouDetailActivity.class, bundle,
							R.anim.push_left_in, R.anim.push_left_out);
					return;
				}
			}

			if (view.getId() == R.id.community_tobusiness) {

				Bundle bundle = new Bundle();

				bundle.putString("type", "all");
				bundle.putString("topname", "微商服务");
				bundle.putInt("id", 0);
				settings.startActivityWithBundle(this, BusinessServiceActivity.class, bundle);
				PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
			} else if (view.getId() == R.id.community_rela
					|| view.getId() == R.id.community_name
					|| view.getId() == R.id.community_myxiaoquchoose) {
				settings.startActivityWithAnim(this, CommunityManager.class,
						R.anim.push_left_in, R.anim.push_left_out);
				PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				if (useCookie) {
					if (view.getId() == R.id.community_tochat) {
						// Opening chat clears the topic badge that onResume shows when useCookie
						// is false.
						if (topicPointView.getVisibility() == View.VISIBLE) {
							topicPointView.setVisibility(View.GONE);
						}
						settings.startActivityWithAnim(this, ChatActivity.class,
								R.anim.push_left_in, R.anim.push_left_out);
						PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					} else if (view.getId() == R.id.community_toneihb) {
						settings.startActivityWithAnim(this, MyNeighbor.class,
								R.anim.push_left_in, R.anim.push_left_out);
						PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					} else if (view == moreServiceView) {
						settings.startActivity(MainCommunityActivity.this,
								CommonActivity.class);
						PageState.setPage(R.anim.push_left_in,
								R.anim.push_left_out);
					} else if (view == moreActivityView) {
						Bundle bundle = new Bundle();

						bundle.putString("type", "all");
						bundle.putString("topname", "微商服务");
						bundle.putInt("id", 0);
						settings.startActivityWithBundle(this, BusinessServiceActivity.class,
								bundle);
						PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					}
				} else {
					// needLogin makes the next onResume reload user info once useCookie is true.
					needLogin = true;
					settings.startActivityWithAnim(this, LoginActivity.class,
							R.anim.push_bottom_in, R.anim.push_bottom_out);
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.community);
		initViews();

		registerRefreshReceiver();

		// useCookie picks the first load: user info plus chat setup, or the community detail for a
		// visitor. Recommendations and banners load in both cases.
		if (useCookie) {
			loadUserInfo();
			initChat();
		} else {
			loadTopicHistory();
		}

		loadRecommendations();

		loadBanners();

		// A stored force_update flag shows the non-cancellable update dialog, passing the stored
		// smallVersion_address or "" when none is stored.
		boolean update = PreferenceHelper.getInstance().getBoolean(
				getApplicationContext(),
				getResources().getString(R.string.app_public),
				getResources().getString(R.string.force_update), false);
		if (update) {
			String versionUrl = PreferenceHelper.getInstance().getString(
					getApplicationContext(),
					getResources().getString(R.string.app_public),
					getResources().getString(R.string.smallVersion_address),
					"");
			showUpdateDialog(versionUrl);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Unregisters the receiver registered in onCreate and stops the banner rotation.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		if (autoScrollExecutor != null) {
			autoScrollExecutor.shutdownNow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateTopBackground();

		PreferenceHelper share = PreferenceHelper.getInstance();

		String community = share.getString(getApplicationContext(),
				getResources().getString(R.string.share_xiaoqu),
				getResources().getString(R.string.share_community), "");

		// Despite the variable name, this key holds the neighbour count that parseCommunityInfo
		// stores; an empty default prints the sentence with no number.
		String managerName = share.getString(
				getApplicationContext(),
				getResources().getString(R.string.share_xiaoqu),
				getResources().getString(R.string.share_index_commPeoNum), "");

		String gongao = share.getString(getApplicationContext(),
				getResources().getString(R.string.share_xiaoqu),
				getResources().getString(R.string.share_index_gonggaoinfo),
				"本小区暂无公告信息");

		String gongaoUpdatTime = share.getString(
				getApplicationContext(),
				getResources().getString(R.string.share_xiaoqu),
				getResources().getString(
						R.string.share_index_gonggaoUpdateTime), "");

		String communityManagerName = share.getString(
				getApplicationContext(),
				getResources().getString(R.string.share_xiaoqu),
				getResources().getString(
						R.string.share_community_managerName), null);

		announcementId = share.getString(
				getApplicationContext(),
				getResources().getString(R.string.share_xiaoqu),
				getResources().getString(R.string.share_ann_id), null);
		// A null stored name leaves the text set earlier, e.g. the recruiting text from
		// parseCommunityInfo.
		if (communityManagerName != null) {
			managerNameView.setText("社区经理人：" + communityManagerName);
		}

		announcementTimeView.setText(gongaoUpdatTime);
		announcementContentView.setText(gongao);
		peopleNumView.setText("本小区已有" + managerName + "位邻居入驻");

		communityNameView.setText(community);

		if (needLogin) {
			needLogin = false;
			if (useCookie) {
				progressBar.setVisibility(View.VISIBLE);
				loadUserInfo();
			}
		}

		if (useCookie) {
			// addressSaved is a static flag on LocatingCommunityActivity; it is cleared before
			// initChat so chat setup runs once per saved address.
			if (LocatingCommunityActivity.addressSaved) {
				LocatingCommunityActivity.addressSaved = false;
				initChat();
			}
		} else {
			topicPointView.setVisibility(View.VISIBLE);
		}
	}

	// Pulling past the top and releasing reloads the banner and recommendations
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any move while the content is dragged down past the top counts as a pull: the
		// ReboundScrollView moves its child rather than scrolling above 0.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int scrollY = view.getScrollY();
			int height = view.getHeight();
			int scrollViewMeasuredHeight = reboundScrollView.getChildAt(0)
					.getMeasuredHeight();

			// Example: dragging 40px past the top leaves scrollY at 0 but gives the child a top of
			// 40, so the move still counts.
			if (scrollY < 0 || reboundScrollView.getChildAt(0).getTop() > 0) {
				System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
				topPullCount++;
			}
			break;
		}
		// Checked outside the switch so a finger-up after at least one counted move reloads
		// banners and recommendations, then resets the count.
		if (event.getAction() == MotionEvent.ACTION_UP && topPullCount > 0) {
			Logger.error("下来刷牙了", "---");
			topPullCount = 0;
			loadBanners();
			loadRecommendations();
		}

		// Returning false leaves the event unconsumed, so the ReboundScrollView still scrolls and
		// rebounds on its own.
		return false;
	}

}
