/*
 * Shows a paged list of activities fetched by HTTP POST, with pull-down refresh reloading page 0
 * and pull-up loading the next page. Every response comes back to onResult, which uses the
 * isFirstLoad, isRefreshing and isLoadingMore flags to decide whether to cache it, clear the list
 * or append to it. It then hands the text to parseActivityList, which fills the shared activities
 * list behind the adapter and sets hasNext. A failed first load falls back to the cached response
 * file. Returning OK from the release screen starts a refresh from code.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.ActivityListAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表
 * 
 * 
 */
public class CommonActivity extends DialogBaseActivity implements ResultListener, XListViewListener, View.OnClickListener {

	private LinearLayout noDataLayout;
	private ProgressBar progressBar;
	private TextView noDataText;
	private AsyncHttpClient httpClient2;
	String url = null;
	/** listview **/
	public XListView listView;
	public boolean dataLoaded = false;
	/**
	 * Shared with the adapter: parsing appends to it, and a successful refresh clears it first so
	 * the new page replaces the old items.
	 */
	List<ActivityItem> activities = new ArrayList<ActivityItem>();
	private ActivityListAdapter adapter;
	private CommonActivityRefreshReceiver refreshReceiver;

	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	private boolean isFirstLoad = true;
	/**
	 * Zero-based page index: onLoadMore raises it before each request, a failed load-more lowers
	 * it again, and a successful refresh resets it to 0.
	 */
	private int page = 0;
	/**
	 * Taken from the last parsed response's "hasNext"; it starts true so the first load-more can
	 * reach the network.
	 */
	private boolean hasNext = true;

	private ImageView backButton, addButton;

	/**
	 * 请求活动列表
	 * 
	 * @param page
	 */
	private void loadPage(int page) {
		// Only a pending load-more is stopped here. A refresh leaves isLoadingMore false, so it
		// still requests page 0 even when hasNext is false.
		if (hasNext == false && isLoadingMore) { // 没有下一页且正在加载更多
			CustomToast.showToast(getApplicationContext(), "没有更多的活动了");
			stopLoadingIndicators();
			if (isRefreshing) {
				isRefreshing = false;
			}
			if (isLoadingMore) {
				isLoadingMore = false;
			}
		} else {
			RequestParams params = new RequestParams();
			Logger.debug("page", page + "");
			// The page travels as a string parameter, e.g. the second load-more sends "2".
			params.put("page.page", page + "");
			String approve = PreferenceHelper.getInstance().getString(getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_USER_approve), null);
			// A stored user approval value is sent as the header in preference to the cookie
			// file's contents. If neither exists, the header uses whatever credentialType and
			// credentialValue already hold.
			if (approve != null) {
				credentialType = "UserCredentials";
				credentialValue = approve;

			} else if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
				cookiePath = fileStorage.readFile("/smartlife/app", "cookie.db");
				credentialType = "AppCredentials";
				credentialValue = cookiePath;
			}
			// The client is created on the first call and reused for later pages.
			if (httpClient2 == null) {
				httpClient2 = new AsyncHttpClient();
			}
			httpClient2.addHeader(credentialType, credentialValue);
			Log.e("header", credentialType + "");
			// The handler gets this activity, which implements ResultListener.
			httpClient2.post(getApplicationContext(), url, params, new CommonActivityResponseHandler(this));
		}
	}

	/**
	 * Expects {"content":{"totalSize","result":[...],"hasNext"}} and appends one ActivityItem per
	 * element of "result". A JSONException stops parsing: items already appended stay, and hasNext
	 * keeps its old value because it is read last.
	 */
	private void parseActivityList(String data) {

		try {
			JSONObject jsonObject = null;
			jsonObject = new JSONObject(data);
			JSONObject content = jsonObject.getJSONObject("content");
			int size = content.getInt("totalSize");

			JSONArray data2 = content.getJSONArray("result");
			for (int i = 0; i < data2.length(); i++) {
				JSONObject obj = (JSONObject) data2.opt(i);
				String id = obj.getString("id");
				String title = obj.getString("title");

				String summary = obj.getString("summary");
				// The summary's HTML line breaks become newlines for plain-text display.
				if (summary.contains("<br>")) {
					summary = summary.replace("<br>", "\n");
				}
				// Any nonzero recommendCount marks the item as recommended.
				boolean recommended = obj.getInt("recommendCount") != 0;
				JSONArray images2 = obj.getJSONArray("images");
				String[] images = new String[images2.length()];
				for (int j = 0; j < images2.length(); j++) {
					images[j] = images2.get(j).toString();
				}
				String community = null;
				Object communityobj = obj.get("community");

				// "community" may be JSON null, in which case the community name stays null.
				if (communityobj != JSONObject.NULL) {
					community = obj.getJSONObject("community").getString("name");
					Logger.error("json", community + "--");
				}

				String organizer = obj.getString("organizer");
				String participantCount = obj.getString("participantCount");

				String commentCount = obj.getString("commentCount");
				String updateTime = obj.getString("updateTime");

				// "organizer" is read as a string and parsed again as an object.
				JSONObject organizerJson = new JSONObject(organizer);
				String organizerId = organizerJson.getString("id");
				String organizerName = organizerJson.getString("nickname");
				String organizerAvatar = organizerJson.getString("logo");
				String xiaoquId = PreferenceHelper.getInstance().getString(getApplicationContext(),
						getResources().getString(R.string.share_xiaoqu),
						getResources().getString(R.string.share_commuity_id), null);
				// The flag is the string "true" only when a community id is stored and appears in
				// the organizer's managerCommunities. For example, a stored id "7" with
				// managerCommunities ["3","7"] gives "true"; otherwise it stays "false".
				String isOrganizer = "false";
				if (xiaoquId != null) {
					Object managerCommunity = organizerJson.get("managerCommunities");
					Logger.error("obj is null", managerCommunity.toString() + "--");
					if (managerCommunity != JSONObject.NULL) {
						JSONArray managerCommunities = organizerJson.getJSONArray("managerCommunities");
						List<String> lll = new ArrayList();
						for (int k = 0; k < managerCommunities.length(); k++) {
							lll.add(managerCommunities.optString(k));
						}
						if (lll.contains(xiaoquId)) {
							isOrganizer = "true";
						} else {
							isOrganizer = "false";
						}
					}
				}

				// 参与者
				JSONArray participantLatest = obj.getJSONArray("participantLatest");

				String joinName1 = null;
				String joinName2 = null;
				String joinId1 = null;
				String joinId2 = null;
				// Only the first two latest participants are kept. With one participant, the
				// second name and id stay null.
				if (participantLatest.length() > 0) {
					JSONObject participant1 = new JSONObject(participantLatest.get(0).toString());
					joinName1 = participant1.getString("nickname");
					joinId1 = participant1.getString("id");
					if (participantLatest.length() > 1) {
						JSONObject participant2 = new JSONObject(participantLatest.get(1).toString());
						joinName2 = participant2.getString("nickname");
						joinId2 = participant2.getString("id");
					}
				}

				String commentLatestId = null;
				String commentLatestName = null;
				String commentContent = null;
				// When "commentLatest" is JSON null, the three comment fields stay null.
				if (obj.get("commentLatest") != JSONObject.NULL) {
					JSONObject commentLatest = obj.getJSONObject("commentLatest");
					commentContent = commentLatest.getString("content");
					Logger.error("comment", commentContent + "");
					JSONObject user = commentLatest.getJSONObject("user");
					commentLatestId = user.getString("id");
					commentLatestName = user.getString("nickname");

				}

				activities.add(new ActivityItem(id, summary, organizerName, organizerAvatar, organizerId, community,
						updateTime, images, participantCount, joinName1, joinId1, joinName2, joinId2, commentCount,
						commentLatestName, commentLatestId, commentContent, isOrganizer, recommended, title));

			}
			if (listView.getVisibility() == View.GONE) {
				listView.setVisibility(View.VISIBLE);
			}
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			// The decision uses the server's totalSize, not this page's count. With totalSize 0
			// the empty layout replaces the list.
			if (size > 0) {// 有数据
				if (noDataLayout.getVisibility() == View.VISIBLE) {
					noDataLayout.setVisibility(View.GONE);
				}
				listView.setVisibility(View.VISIBLE);
			} else {
				// 无数据内容可显示，显示没有找到的图片
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("未找到附近的活动~");
				// 隐藏listview
				listView.setVisibility(View.GONE);

			}
			// Pull-up loading is turned off once fewer than 10 items have accumulated in total.
			// Only initListView turns it back on.
			if (activities.size() < 10) {
				listView.setPullLoadEnable(false);
			}
			// Called after the whole batch is appended, so the list redraws once per response.
			adapter.notifyDataSetChanged();
			boolean hasNext2 = content.getBoolean("hasNext");
			hasNext = hasNext2;
			Logger.error("hasnext", hasNext2 + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The list starts hidden and only parseActivityList makes it visible.
	 */
	private void initView() {
		listView = (XListView) findViewById(R.id.common_activity_list);
		progressBar = (ProgressBar) findViewById(R.id.activity_progress);
		noDataLayout = (LinearLayout) findViewById(R.id.myrelease_nodata);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		addButton = (ImageView) findViewById(R.id.common_toAdd);
		backButton = (ImageView) findViewById(R.id.common_back);
		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Stops both the footer and header animations, whichever of the two is running.
	 */
	private void stopLoadingIndicators() {
		listView.stopLoadMore();
		listView.stopRefresh();

	}

	/**
	 * Saves the current time as yyyy-MM-dd HH:mm:ss under the activity-list key, and is called
	 * only after a successful first load or refresh.
	 */
	private void saveRefreshTime() {
		PreferenceHelper preferences = PreferenceHelper.getInstance();
		Calendar calen = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatValue = formatter.format(calen.getTime());
		preferences.putString(getApplicationContext(), getResources().getString(R.string.Share_Time),
				getResources().getString(R.string.share_activitylist), formatValue);
	}

	/**
	 * Returns the saved refresh time, or the current time when none is saved yet.
	 */
	private String loadTopicHistory() {
		PreferenceHelper preferences = PreferenceHelper.getInstance();
		Calendar calen = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatValue = formatter.format(calen.getTime());
		String result =
				preferences.getString(getApplicationContext(), getResources().getString(R.string.Share_Time),
						getResources().getString(R.string.share_activitylist), formatValue);
		return result;
	}

	/**
	 * Registered here in onCreate and unregistered in onDestroy.
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new CommonActivityRefreshReceiver(this);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("refresh");
		intentfilter.addAction("refreshAll");
		registerReceiver(refreshReceiver, intentfilter);
	}

	@Override
	public void onRefresh() {
		Logger.error("onrefresh", "~~~~~~~~``");
		// A refresh that arrives while a load-more is pending is dropped, and only the indicators
		// are stopped.
		if (isLoadingMore) {
			stopLoadingIndicators();
		} else {
			isRefreshing = true;
			loadPage(0);
		}

	}

	@Override
	public void onResult(String result, String errorMessage) {
		// A null result means the request failed; indicators are stopped in every case.
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
		stopLoadingIndicators();
		Logger.error("data", result + "");
		if (result == null) {// 网络超时失败
			if (isFirstLoad) {// 如果是第一个加载
				isFirstLoad = false;
				// The cache is read only when the very first load fails; later failures keep the
				// current list.
				if (fileStorage.fileExists("/smartlife/data/activitylist")) {// 本地有历史缓存
					result = fileStorage.readFile("/smartlife/data", "activitylist");
					parseActivityList(result);
				} else {// 提示加载失败
					noDataLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					noDataText.setText("网络加载失败");
				}

			} else { // 非第一次加载
				// A failed load-more only decrements page when page is above 0. A failed refresh
				// just clears its flag.
				if (isLoadingMore) {
					isLoadingMore = false;
					if (page > 0) {
						page--;
					}
				}
				if (isRefreshing) {
					isRefreshing = false;

				}

			}

		} else {
			// The first successful response is cached to file and then parsed into the empty list.
			if (isFirstLoad) {
				saveRefreshTime();
				fileStorage.writeFile(result, "/smartlife/data", "activitylist");
				isFirstLoad = false;
				isRefreshing = false;
				parseActivityList(result);
			} else {
				// A refresh clears the old items before parsing so page 0 replaces them. A
				// response that arrives with no flag set and after the first load is ignored.
				if (isRefreshing) {
					saveRefreshTime();
					isRefreshing = false;
					page = 0;
					if (activities.size() > 0) {
						activities.clear();
					}
					fileStorage.writeFile(result, "/smartlife/data", "activitylist");
					parseActivityList(result);

				} else if (isLoadingMore) {
					isLoadingMore = false;
					parseActivityList(result);
				}
			}

		}
	}

	/**
	 * 加载更多 上拉
	 */
	@Override
	public void onLoadMore() {
		// page is raised before the request: from page 0 this asks for page 1, and if that fails
		// onResult puts page back to 0.
		if (hasNext == false) {
			stopLoadingIndicators();
		} else {
			if (isRefreshing) { //如果当前是刷新状态 不加载
				stopLoadingIndicators();
			} else {
				isLoadingMore = true;
				page++;
				loadPage(page);
			}

		}

	}

	@Override
	public void onScrollStop() {
		// 更新时间
		String interval = loadTopicHistory();
		// The saved absolute time is turned into a relative label for the list header.
		interval = FormatUtils.formatRelativeTime(interval);
		listView.setRefreshTime(interval);
	}

	/**
	 * 初始化活动列表
	 */
	public void initListView() {
		// Pull-up loading is turned on here; parseActivityList may turn it off again.
		listView.setPullLoadEnable(true);
		adapter = new ActivityListAdapter(getApplicationContext(), activities);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		// 去掉阴影
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		String interval = loadTopicHistory();

		interval = FormatUtils.formatRelativeTime(interval);
		listView.setRefreshTime(interval);
		listView.setOnItemClickListener(new CommonActivityItemClickListener(this));

	}

	/**
	 * 手动刷新最新的活动
	 */
	public void refreshFromCode() {
		// 显示下拉刷新中的动画
		listView.refreshing = true;
		// Opens the header to 150 and puts it in state 2 to look like a pull, then calls the
		// list's refresh listener directly, as a pull gesture would.
		listView.getmHeaderView().setVisiableHeight(150);
		listView.getmHeaderView().setState(2);
		if (listView.refreshListener != null) {
			listView.refreshListener.onRefresh();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result refreshes the list, whatever the request code. ReleaseActivity is started
		// with request code 101.
		if (resultCode == RESULT_OK) {
			refreshFromCode();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back:
				finish();
				break;
			case R.id.common_toAdd:
				// Without a cookie session the user is sent to login instead of the release
				// screen.
				if (!useCookie) {
					Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(loginIntent);
				} else {

					Intent intent = new Intent(getApplicationContext(), ReleaseActivity.class);
					Bundle bundle = new Bundle();
					// The release screen receives its post URL and title through the extras
					// bundle.
					bundle.putString("url", getResources().getString(R.string.net_head_activity)
							+ getResources().getString(R.string.net_add));
					bundle.putString("title", "发布活动");
					intent.putExtras(bundle);
					startActivityForResult(intent, 101);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				}
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity);
		// The list endpoint is built from two string resources and used for every page request.
		url = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_activitylist);
		// initView must run before initListView, which uses listView. Both must run before
		// loadPage, because parsing uses the adapter and views.
		initView();
		initListView();
		registerRefreshReceiver();
		// When offline, no request is made: the list stays hidden and the toast is the only
		// feedback.
		if (isOnline == false) {
			CustomToast.showToast(getApplicationContext(), "网络连接失败");
		} else {
			loadPage(page);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.error("onpausr", "");
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
