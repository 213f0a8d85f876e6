/*
 * Paged list of nearby activities, loaded by POST from the url kept in the fragment's arguments.
 * The first onCreateView requests page 0. Pull-to-refresh resets to page 0, and load-more
 * increments the page; both go through loadPage, whose ActivityResponseHandler2 calls onResult.
 * onResult uses isFirstLoad, isRefreshing and isLoadingMore to decide whether to cache the raw
 * JSON, clear the list or append to it. parseActivities then builds ActivityItems and switches
 * between the list, the progress bar and the empty view. A null result falls back to the cached
 * file on the first load, or undoes the page step after a failed load-more.
 */
package com.aldarex.smartlife.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.ActivityListAdapter;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyActivityFragment extends BaseFragment implements
		ResultListener, XListViewListener {

	public XListView listView;
	private ActivityListAdapter adapter;
	/**
	 * Shared with ActivityListAdapter and ActivityItemClickListener4. parseActivities appends to
	 * it, and a successful refresh clears it first.
	 */
	List activities = new ArrayList();

	private ProgressBar progressBar;
	private LinearLayout noDataLayout;
	private TextView noDataText;

	/**
	 * Marks which kind of request is in flight. onRefresh refuses to start while isLoadingMore is
	 * set, and onLoadMore refuses while isRefreshing is set.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	/**
	 * True until the first response is handled. Only that response falls back to the cache file on
	 * failure.
	 */
	private boolean isFirstLoad = true;

	/**
	 * Zero-based page number, sent as the page.page form field.
	 */
	private int page = 0;
	/**
	 * Taken from the server's hasNext after each full parse. When false, onLoadMore stops without
	 * sending a request.
	 */
	private boolean hasNext = true;

	private RefreshReceiver2 refreshReceiver;

	private NearbyActivityFragment nearbyFragment;

	private View rootView;

	/**
	 * Set by the constructor and read back from the arguments in onCreate. This keeps it when the
	 * fragment is rebuilt through the no-argument constructor.
	 */
	String url;

	private AsyncHttpClient httpClient;

	private String pendingTag = null;
	private boolean stopped = false;

	/**
	 * Set on every onCreateView and checked by RefreshReceiver2.
	 */
	public boolean viewCreated = false;

	private String title;

	public NearbyActivityFragment() {
	}

	/**
	 * Puts the url into the arguments bundle, which onCreate reads back.
	 */
	public NearbyActivityFragment(String title, String url) {
		this.title = title;
		this.url = url;
		Logger.error("title url", this.title + "--" + this.url);
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	/**
	 * Sends the request for page pno and returns at once. The result arrives later through
	 * ActivityResponseHandler2 in onResult.
	 */
	private void loadPage(int pno) {
		// If a load-more asks for a page after the server reported none left, it shows a toast,
		// stops the spinners and clears both flags without sending.
		if (!hasNext && isLoadingMore) {
			CustomToast.showToast(getActivity(), "没有更多的活动了");
			stopListLoading();
			if (isRefreshing)
				isRefreshing = false;
			if (isLoadingMore)
				isLoadingMore = false;
			return;
		}
		RequestParams params = new RequestParams();
		Logger.debug("page", pno + "");
		params.put("page.page", pno + "");

		// 加入登录验证
		String approveText = PreferenceHelper.getInstance().getString(
				getActivity(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_USER_approve), null);
		// Picks the credential the same way BaseFragment does: the stored preference first, then
		// the cookie file.
		if (approveText != null) {
			credentialKey = "UserCredentials";
			credentialValue = approveText;
		} else if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
			cookiePath = fileStorage.readFile("/smartlife/app", "cookie.db");
			credentialKey = "AppCredentials";
			credentialValue = cookiePath;
		}
		// One client is created lazily and reused for every page. The header is added to it again
		// before each post.
		if (httpClient == null)
			httpClient = new AsyncHttpClient();
		httpClient.addHeader(credentialKey, credentialValue);
		Log.e("header", credentialKey + "");
		httpClient.post(getActivity(), url, params,
				new ActivityResponseHandler2(this));

	}

	/**
	 * Expects a "content" object holding totalSize, hasNext and a "result" array, and appends one
	 * ActivityItem per entry. A JSONException stops parsing where it happens: items already added
	 * remain, the adapter is still notified, and hasNext and the view visibility are left
	 * unchanged.
	 */
	private void parseActivities(String json) {
		try {
			JSONObject jsonobject = new JSONObject(json);
			JSONObject jsonObject2 = jsonobject.getJSONObject("content");
			int totalSize = jsonObject2.getInt("totalSize");
			JSONArray array = jsonObject2.getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject22 = (JSONObject) array.opt(i);
				String id = jsonObject22.getString("id");
				String title = jsonObject22.getString("title");
				String summary = jsonObject22.getString("summary");
				// Any nonzero recommendCount marks the item as recommended, so 3 gives true and 0
				// gives false.
				boolean isRecommend = jsonObject22.getInt("recommendCount") == 0 ? false
						: true;
				String status = "";
				String[] images = null;
				JSONArray jsonArray = jsonObject22.getJSONArray("images");
				images = new String[jsonArray.length()];
				for (int m = 0; m < jsonArray.length(); m++) {
					images[m] = jsonArray.get(m).toString();
				}
				String areaString = null;
				// community can be JSON null, in which case areaString stays null.
				Object object = jsonObject22.get("community");
				if (object != JSONObject.NULL) {
					JSONObject jsonObject = jsonObject22.getJSONObject(
							"community");

					areaString = jsonObject.getString("name");
					Logger.error("json", areaString + "--");

				}

				String organizerString = jsonObject22.getString("organizer");

				String participantCount = jsonObject22
						.getString("participantCount");
				String commentCount = jsonObject22.getString("commentCount");
				String updateTime = jsonObject22.getString("updateTime");

				// organizer is read as a string and then parsed again into an object.
				JSONObject organizer = new JSONObject(organizerString);
				String organizerId = organizer.getString("id");
				String organizerName = organizer.getString("nickname");
				String organizerLogo = organizer.getString("logo");

				String isAreaManger = "false";
				// With a stored community id, the organizer counts as area manager only if that id
				// is in managerCommunities; for example, id "12" with ["7","12"] gives "true".
				// Without a stored id, or with a null array, the flag stays "false".
				String areaId = PreferenceHelper.getInstance().getString(
						getActivity(),
						getResources().getString(R.string.share_xiaoqu),
						getResources().getString(R.string.share_commuity_id),
						null);
				if (areaId != null) {
					Object obj = organizer.get("managerCommunities");
					Logger.error("obj is null", obj.toString() + "--");
					if (obj != JSONObject.NULL) {
						JSONArray array2 = organizer
								.getJSONArray("managerCommunities");

						List roles = new ArrayList();
						for (int k = 0; k < array2.length(); k++) {
							roles.add(array2.optString(k));
						}
						isAreaManger = roles.contains(areaId) ? "true" : "false";

					}
				}

				String participant1UserName = null;
				String participant1UserId = null;
				String participant2UserName = null;
				String participant2UserId = null;
				JSONArray participantLatest = jsonObject22
						.getJSONArray("participantLatest");
				// Only the first two entries of participantLatest are read. Missing ones leave
				// their name and id null, so an empty array leaves all four null.
				if (0 < participantLatest.length()) {

					JSONObject jsonObject1 = new JSONObject(
							participantLatest.get(0).toString());
					participant1UserName = jsonObject1.getString("nickname");
					participant1UserId = jsonObject1.getString("id");
					if (1 < participantLatest.length()) {

						JSONObject jsonObject2_2 = new JSONObject(
								participantLatest.get(1).toString());
						participant2UserName = jsonObject2_2
								.getString("nickname");
						participant2UserId = jsonObject2_2.getString("id");
					}
				}
				String commentUserName = null;
				String commentUserId = null;
				String commnetMsg = null;

				// commentLatest can be JSON null, which leaves the three comment fields null.
				Object object0 = jsonObject22.get("commentLatest");
				if (object0 != JSONObject.NULL) {
					JSONObject jsonObjectObject0 = jsonObject22
							.getJSONObject("commentLatest");
					commnetMsg = jsonObjectObject0.getString("content");
					Logger.error("comment", commnetMsg + "");
					JSONObject jsonObjectObject0_0 = jsonObjectObject0
							.getJSONObject("user");
					commentUserId = jsonObjectObject0_0.getString("id");
					commentUserName = jsonObjectObject0_0.getString("nickname");
				}

				ActivityItem activityItem = new ActivityItem(id, summary,
						organizerName, organizerLogo, organizerId, areaString,
						updateTime, images, participantCount,
						participant1UserName, participant1UserId,
						participant2UserName, participant2UserId, commentCount,
						commentUserName, commentUserId, commnetMsg,
						isAreaManger, isRecommend, title);
				activities.add(activityItem);
			}
			// After a full parse, the list is shown and the progress bar hidden.
			if (listView.getVisibility() == View.GONE)
				listView.setVisibility(View.VISIBLE);
			if (progressBar.getVisibility() == View.VISIBLE)
				progressBar.setVisibility(View.GONE);
			// totalSize, not the count parsed this time, chooses between the list and the empty
			// message. An empty later page therefore still shows the list when totalSize is above
			// 0.
			if (totalSize > 0) {
				if (noDataLayout.getVisibility() == View.VISIBLE)
					noDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("未找到附近的活动~");
				listView.setVisibility(View.GONE);
			}
			// Fewer than 10 accumulated items turns pull-to-load off. For example, a first page of
			// 7 items shows no load-more footer. 10 or more turn it back on.
			if (activities.size() < 10)
				listView.setPullLoadEnable(false);
			else
				listView.setPullLoadEnable(true);

			// hasNext is read only after the adapter update. If it is missing, the exception keeps
			// the previous value.
			adapter.notifyDataSetChanged();
			hasNext = jsonObject2.getBoolean("hasNext");
			Logger.error("hasnext", hasNext + "");
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Ends both the header refresh and the footer load-more animations.
	 */
	private void stopListLoading() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * Returns the saved last-update time. If nothing was saved, it returns the current time
	 * formatted as yyyy-MM-dd HH:mm:ss.
	 */
	private String loadSavedTime() {

		PreferenceHelper savedTime = PreferenceHelper.getInstance();
		Calendar myCal = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = df.format(myCal.getTime());
		String time = savedTime.getString(getActivity(),
				getResources().getString(R.string.Share_Time),
				getResources().getString(R.string.share_activitylist), dateStr);

		return time;

	}

	/**
	 * Records the current time as the last update. It is called only for the first load and for
	 * refreshes, the responses that replace the list.
	 */
	private void saveTime() {
		PreferenceHelper savedTime = PreferenceHelper.getInstance();
		Calendar myCal = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = df.format(myCal.getTime());
		savedTime.putString(
				getActivity(),
				getResources().getString(R.string.Share_Time),
				getResources().getString(R.string.share_activitylist), dateStr);
	}

	/**
	 * Listens for the "refresh" and "refreshAll" broadcasts handled by RefreshReceiver2. Registered
	 * in onCreate and unregistered in onDestroy, once for the life of the fragment.
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new RefreshReceiver2(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh");
		intentFilter.addAction("refreshAll");
		getActivity().registerReceiver(refreshReceiver, intentFilter);

	}

	/**
	 * A refresh started during a load-more is dropped and the spinners are stopped. Otherwise it
	 * reloads page 0, and onResult clears the old items only after a successful response.
	 */
	@Override
	public void onRefresh() {
		Logger.error("onrefresh", "~~~~~~~~``");
		if (isLoadingMore) {
			stopListLoading();
			return;
		}

		isRefreshing = true;
		page = 0;
		loadPage(page);
	}

	/**
	 * The progress bar and spinners are stopped first, so every outcome, failures included, ends
	 * the loading display.
	 */
	@Override
	public void onResult(String result, String url) {

		if (progressBar.getVisibility() == View.VISIBLE)
			progressBar.setVisibility(View.GONE);

		stopListLoading();
		Logger.error("data", result + "");
		// A null result is taken as a failed request.
		boolean isCacheData = (result == null);

		if (isCacheData) {

			if (isFirstLoad) {
				isFirstLoad = false;
				// On a failed first load, the cached copy of the last first-page response is shown
				// if the file exists. Otherwise the empty view shows a network error message.
				if (fileStorage.isExistingFile("/smartlife/data/activitylist")) {
					parseActivities(fileStorage.readFile("/smartlife/data",
							"activitylist"));
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					noDataText.setText("网络加载失败");
				}

			} else {
				if (isLoadingMore) {
					isLoadingMore = false;
					// A failed load-more undoes the page++ of onLoadMore. For example, a failed
					// page 3 sets page back to 2, and a failed page 1 back to 0.
					if (page > 0)
						page--;
				}
				// A failed refresh keeps the items already shown.
				if (isRefreshing) {
					isRefreshing = false;
				}
			}
			return;
		}

		// The first load and refreshes both write the raw JSON to the cache file and record the
		// time. Load-more pages are only appended, so the cache always holds a page-0 response.
		if (isFirstLoad) {
			saveTime();
			fileStorage.writeFile(result, "/smartlife/data", "activitylist");
			isFirstLoad = false;
			parseActivities(result);

		} else if (isRefreshing) {
			saveTime();
			isRefreshing = false;
			// Clearing waits until after a successful refresh response, so a failed refresh never
			// empties the list.
			if (activities.size() > 0)
				activities.clear();
			fileStorage.writeFile(result, "/smartlife/data", "activitylist");
			parseActivities(result);

		} else if (isLoadingMore) {
			isLoadingMore = false;
			parseActivities(result);
		}
	}

	/**
	 * Skipped when the server reported no next page or a refresh is running. Otherwise page is
	 * incremented before the request, for example from 0 to 1, and onResult rolls it back on
	 * failure.
	 */
	@Override
	public void onLoadMore() {
		if (!hasNext) {
			stopListLoading();
			return;
		}
		if (isRefreshing) {
			stopListLoading();
			return;
		}
		isLoadingMore = true;
		page++;
		loadPage(page);
	}

	/**
	 * Returns the instance kept in this fragment's nearbyFragment field, creating it on the first
	 * call. Later calls ignore the title and url they are given.
	 */
	public NearbyActivityFragment getNearbyFragment(String title, String url) {
		if (nearbyFragment != null) {
			Logger.debug("附近活动", "未销毁");
			return nearbyFragment;
		}
		nearbyFragment = new NearbyActivityFragment(title, url);
		Logger.debug("附近活动", "已销毁");
		return nearbyFragment;
	}

	/**
	 * Each time scrolling stops, the refresh header is updated with the saved time shown in
	 * relative form.
	 */
	@Override
	public void onScrollStop() {
		String savedTime = loadSavedTime();

		String time = FormatUtils.formatRelativeTime(savedTime);
		listView.setRefreshTime(time);
	}

	/**
	 * Binds the adapter to the shared activities list and registers this fragment as the XListView
	 * listener. Pull-load starts enabled, and parseActivities later switches it by item count.
	 */
	public void setupList() {
		listView.setPullLoadEnable(true);
		adapter = new ActivityListAdapter(getActivity(), activities);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);

		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		String savedTime = loadSavedTime();

		String time = FormatUtils.formatRelativeTime(savedTime);
		listView.setRefreshTime(time);

		listView.setOnItemClickListener(new ActivityItemClickListener4(this));

	}

	/**
	 * Reads the url back from the arguments and registers the receiver. This registration pairs
	 * with the unregisterReceiver call in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
		registerRefreshReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewCreated = true;
		// The view is built and page 0 requested only once per instance. Later calls return the
		// same view with its loaded items and send no request.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_list, null);
			initViews();
			setupList();
			loadPage(page);
		}

		// A reused root view may still be attached to its old container, so it is detached before
		// it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void initViews() {
		listView = (XListView) rootView.findViewById(R.id.common_activity_list);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.activity_progress);
		noDataLayout = (LinearLayout) rootView
				.findViewById(R.id.myrelease_nodata);
		noDataText = (TextView) rootView.findViewById(R.id.nodata_text);
		// The list starts hidden and the progress bar stays visible until parseActivities shows
		// the list.
		listView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Each time the fragment resumes, a true share_reply preference is reset to false.
	 */
	@Override
	public void onResume() {
		super.onResume();

		boolean isReply = PreferenceHelper.getInstance().getBoolean(
				getActivity(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_reply), false);
		if (isReply) {
			PreferenceHelper
					.getInstance()
					.putBoolean(
							getActivity(),
							getResources().getString(
									R.string.PersionalInfo),
							getResources().getString(R.string.share_reply),
							false);
		}
	}

}
