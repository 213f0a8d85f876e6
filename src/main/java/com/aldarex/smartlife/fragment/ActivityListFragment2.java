/*
 * Shows a paged list of activities fetched from the url kept in the fragment's arguments.
 * onCreateView builds and caches the root view, makes this fragment the XListView's listener and
 * loads page 0. The refresh and load-more gestures set isRefreshing or isLoadingMore and adjust
 * page before loadPage posts the request. ActivityListResponseHandler hands the body to onResult,
 * which uses those flags to decide whether to clear items before parseActivities appends rows and
 * updates hasNext. A "refresh" broadcast, registered in onCreate and unregistered in onDestroy,
 * enters the same refresh path through startRefreshing.
 */
package com.aldarex.smartlife.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListFragment2 extends BaseFragment implements
		ResultListener, XListViewListener {

	/**
	 * 发布列表
	 * 
	 */
	List<ActivityItem> items = new ArrayList<ActivityItem>();

	private View rootView;
	private XListView listView;
	private ProgressBar progressBar;
	private ActivityListAdapter adapter;
	/**
	 * isRefreshing and isLoadingMore mark which gesture has a request in flight. onRefresh and
	 * onLoadMore each refuse to start while the other is set, and onResult clears them.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	/**
	 * The first load from onCreateView sets neither gesture flag, so this flag is what lets
	 * onResult parse that first response.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Zero-based page index sent as page.page. onLoadMore advances it before the request, and
	 * onResult steps it back when a load-more fails.
	 */
	private int page = 0;
	/**
	 * Taken from the last parsed response. While it is false, onLoadMore only stops the footer
	 * animation.
	 */
	private boolean hasNext = true;
	private String errorMessage = null;
	String url;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	private AsyncHttpClient httpClient;
	/**
	 * The fragment handed out by obtainInstance. It is a separate instance from the one that
	 * caches it.
	 */
	private ActivityListFragment2 cachedInstance;
	private boolean loaded = false;
	private String title;
	private RefreshReceiver refreshReceiver;
	/**
	 * RefreshReceiver checks this so a broadcast cannot reach listView before onCreateView has
	 * built it.
	 */
	boolean isViewCreated = false;

	public ActivityListFragment2() {
		super();
	}

	/**
	 * The url also goes into the arguments Bundle because onCreate reads it from there. A fragment
	 * re-created through the no-argument constructor keeps its arguments but not its fields.
	 */
	public ActivityListFragment2(String title, String url) {
		super();
		this.title = title;
		this.url = url;
		Logger.error("title url", title + "--" + url);
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	private void loadPage(int page) {
		// With no further page during a load-more, no request is sent. Both animations stop and
		// both flags are cleared here, because onResult will not run.
		if (hasNext == false && isLoadingMore) {
			CustomToast.showToast(getActivity(), "没有更多的活动了");
			stopLoading();
			if (isRefreshing) {
				isRefreshing = false;
			}
			if (isLoadingMore) {
				isLoadingMore = false;
			}

		} else {
			RequestParams params = new RequestParams();
			params.put("page.page", page + "");
			String cookie = PreferenceHelper.getInstance().getString(
					getActivity(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_USER_approve),
					null);
			// A stored user value takes precedence over the app cookie file. If neither exists,
			// the header keeps whatever credentialKey and credentialValue already hold.
			if (cookie != null) {
				credentialKey = "UserCredentials";
				credentialValue = cookie;
			} else {
				if (fileStorage.fileExists("/smartlife/app/cookie.db")) {

					cookiePath = fileStorage.readFile(
							"/smartlife/app", "cookie.db");
					credentialKey = "AppCredentials";
					credentialValue = cookiePath;

				}

			}

			// One client is kept for the fragment's life, and the credential header is added to it
			// before every post.
			if (httpClient == null) {
				httpClient = new AsyncHttpClient();
			}
			httpClient.addHeader(credentialKey, credentialValue);
			httpClient.post(getActivity(), url, params,
					new ActivityListResponseHandler(this));
		}

	}

	/**
	 * Appends every entry of content.result to items without clearing the list; onResult clears it
	 * first on a refresh. A JSONException from a missing or mistyped field ends the loop but keeps
	 * the entries already appended. It also skips the view updates and the hasNext update, and
	 * only notifies the adapter.
	 */
	private void parseActivities(String result) {
		try {
			// isAdmin is reassigned for each item only when a current community id is stored. With
			// none stored, every item keeps "false".
			String isAdmin = "false";
			JSONObject json = new JSONObject(result);
			JSONObject content = json.getJSONObject("content");
			int totalSize = content.getInt("totalSize");
			JSONArray array = content.getJSONArray("result");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = (JSONObject) array.opt(i);
				String id = item.getString("id");
				// title
				String title = item.getString("title"), content2 = item
						.getString("summary");
				// Any nonzero recommendCount marks the item as recommended, e.g. 0 gives false and
				// 3 gives true.
				boolean hits = item.getInt("recommendCount") != 0;

				// images
				JSONArray imagesArr = item.getJSONArray("images");
				String images[] = new String[imagesArr.length()];
				for (int j = 0; j < imagesArr.length(); j++) {
					images[j] = imagesArr.get(j).toString();
				}

				// community can be JSON null, in which case communityName stays null.
				Object community = item.get("community");
				String communityName = null;
				if (community != JSONObject.NULL) {
					JSONObject object = item.getJSONObject("community");
					communityName = object.getString("name");
					Logger.error("json", communityName + "--");
				}

				String organizer = item.getString("organizer");
				String participantCount = item.getString("participantCount");
				String commentCount = item.getString("commentCount");
				String updatetime = item.getString("updateTime");

				// organizer was read with getString, which returns an object's JSON text, so it is
				// parsed again here to reach its fields.
				JSONObject organizerObject = new JSONObject(organizer);
				String organizerid = organizerObject.getString("id");
				String nickname = organizerObject.getString("nickname");
				String logo = organizerObject.getString("logo");

				String currentCommunityNameId = PreferenceHelper.getInstance().getString(getActivity(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_commuity_id), null);
			
				// The organizer counts as admin only when the stored community id appears among
				// its managerCommunities. The ids are compared as strings, so optString turns a
				// numeric id such as 12 into "12".
				if(currentCommunityNameId !=null){
					if (organizerObject.get("managerCommunities") != JSONObject.NULL) {
						JSONArray array2 = organizerObject.getJSONArray("managerCommunities");
						List<String> list = new ArrayList<String>();
						for (int j = 0; j < array2.length(); j++) {
							 String obj = array2.optString(j);
							 list.add(obj);
						}
						if(list.contains(currentCommunityNameId)){
							isAdmin = "true";
						}else{
							isAdmin = "false";
						}

					} else {
						isAdmin = "false";
					}
				}
				
				JSONArray participantLatest = item
						.getJSONArray("participantLatest");
				// At most the first two latest participants are kept and missing ones stay null,
				// e.g. a one-element array fills only the first name and id.
				String latestParticipant = null, latestParticipant2 = null, latestParticiantid = null, latestParticiantid2 = null;
				if (participantLatest.length() > 0) {
					JSONObject participantObject1 = new JSONObject(
							participantLatest.get(0).toString());
					latestParticipant = participantObject1
							.getString("nickname");
					latestParticiantid = participantObject1.getString("id");

					if (participantLatest.length() > 1) {
						JSONObject participantObject2 = new JSONObject(
								participantLatest.get(1).toString());
						latestParticipant2 = participantObject2
								.getString("nickname");
						latestParticiantid2 = participantObject2
								.getString("id");
					}

				}

				String commentLatest = null, replyUser = null, replyUId = null;
				// A JSON null commentLatest leaves the comment text and the reply user fields
				// null.
				if (item.get("commentLatest") != JSONObject.NULL) {
					JSONObject commentLatest2 = item
							.getJSONObject("commentLatest");
					commentLatest = commentLatest2.getString("content");

					Logger.error("comment", commentLatest + "");
					JSONObject user2 = commentLatest2.getJSONObject("user");
					replyUId = user2.getString("id");
					replyUser = user2.getString("nickname");
				}

				items.add(new ActivityItem(id, content2, nickname, logo,
						organizerid, communityName, updatetime, images,
						participantCount,latestParticipant,latestParticiantid,latestParticipant2,
						latestParticiantid2,commentCount, replyUser, replyUId,
						commentLatest,isAdmin, hits, title));

			}
			if (listView.getVisibility() == View.GONE) {
				listView.setVisibility(View.VISIBLE);
			}
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			// totalSize is the server's overall count, so any nonzero value shows the list even
			// when this page added nothing.
			if (totalSize > 0) {
				if (noDataLayout.getVisibility() == View.VISIBLE) {
					noDataLayout.setVisibility(View.GONE);

				}
				if (listView.getVisibility() == View.GONE) {

					listView.setVisibility(View.VISIBLE);
				}
			}

			else {
				if (isLoggedIn) {
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("您还没有登陆");
					listView.setVisibility(View.GONE);
				} else {
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("还没有发布活动~");
					listView.setVisibility(View.GONE);
				}

			}

			// Counts all items, not just this page. 10 or more turn pull-to-load back on.
			if (items.size() < 10) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}

			adapter.notifyDataSetChanged();

			// hasNext is read last. A response without it still shows its items but keeps the
			// previous hasNext.
			hasNext = content.getBoolean("hasNext");
			Logger.error("hasnext", hasNext + "");

		} catch (JSONException   e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}

	}

	private void stopLoading() {

		listView.stopLoadMore();
		listView.stopRefresh();
	}

	/**
	 * The list starts hidden, and a parsed response makes it visible.
	 */
	private void initViews() {
		listView = (XListView) rootView
				.findViewById(R.id.common_activity_list);

		progressBar = (ProgressBar) rootView
				.findViewById(R.id.activity_progress);
		noDataLayout = (LinearLayout) rootView
				.findViewById(R.id.myrelease_nodata);
		noDataText = (TextView) rootView.findViewById(R.id.nodata_text);

		listView.setVisibility(View.GONE);
	}

	/**
	 * Returns the stored time of the last successful load. When none is stored, it returns the
	 * current time formatted as yyyy-MM-dd HH:mm:ss, so a list that has never loaded reports the
	 * present moment.
	 */
	private String getRequestTime() {
		String time;
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		time = format.format(calendar.getTime());
		return preferenceHelper.getString(getActivity(),
				getResources().getString(R.string.Share_Time),
				getResources().getString(R.string.share_activitylist), time);
	}

	private void saveRequestTime() {
		String time;
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		time = format.format(calendar.getTime());
		// The write is skipped once the fragment is detached, because getActivity and getResources
		// need an attached fragment.
		if (ActivityListFragment2.this.isAdded()) {
			preferenceHelper.putString(getActivity(), getResources()
					.getString(R.string.Share_Time), getResources().getString(
					R.string.share_activitylist), time);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before onCreateView, whose first loadPage posts to url.
		url = getArguments().getString("url");
		registerRefreshReceiver();

	}

	private void registerRefreshReceiver() {
		refreshReceiver = new RefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		// The receiver is registered on the host activity, and onDestroy unregisters it from the
		// same activity.
		getActivity().registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onRefresh() {
		Logger.error("onrefresh", "~~~~~~~~``");
		// A refresh attempted during a load-more only stops the header animation, and the
		// load-more carries on.
		if (isLoadingMore) {
			stopLoading();
			return;
		}
		isRefreshing = true;
		page = 0;
		loadPage(page);
	}

	@Override
	public void onResult(String result, String tag) {

		stopLoading();
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}

		// Without the stored login flag, the not-logged-in message replaces the list whatever the
		// response was, and no flags or page are reset.
		if (!PreferenceHelper
				.getInstance()
				.getBoolean(
						getActivity(),
						getActivity().getResources().getString(
								R.string.PersionalInfo),
						getActivity().getResources().getString(
								R.string.share_usercookie), false)) {
			Logger.error("sdds", "我发布的还没有登录");
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText("您还没有登陆");
			listView.setVisibility(View.GONE);
		} else if (result == null) {
			// A failed first load only marks the first load as done, so later responses go through
			// the refresh and load-more branches.
			if (isFirstLoad) {

				isFirstLoad = false;
			} else {
				if (isLoadingMore) {
					isLoadingMore = false;
					// This rolls back the page that load-more advanced. A failed page 2 returns
					// to 1, and a failed page 1 to 0.
					if (page > 0) {
						page--;
					}
				}
				if (isRefreshing) {
					isRefreshing = false;

				}
			}
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);

			if (PreferenceHelper
					.getInstance()
					.getBoolean(
							getActivity(),
							getActivity().getResources().getString(
									R.string.PersionalInfo),
							getActivity().getString(R.string.share_usercookie),
							false)) {

				noDataText.setText("网络加载失败");
			} else {
				noDataText.setText("您还没有登录");

			}

		} else {
			// The first response is appended as is, a refresh clears items so page 0 replaces the
			// list, and a load-more appends the next page. A response with none of these flags set
			// is dropped.
			if (isFirstLoad) {
				saveRequestTime();
				isFirstLoad = false;
				parseActivities(result);

			} else {
				if (isRefreshing) {
					saveRequestTime();
					isRefreshing = false;
					if (items.size() > 0) {
						items.clear();
					}
					parseActivities(result);
				} else {
					if (isLoadingMore) {

						isLoadingMore = false;
						parseActivities(result);

					}

				}
			}
		}

	}

	@Override
	public void onLoadMore() {
		if (hasNext == false) {

			stopLoading();
			return;
		}
		if (isRefreshing) {
			stopLoading();
			return;
		}
		// page is advanced before the request, e.g. from 0 to 1 for the second page.
		isLoadingMore = true;
		page++;
		loadPage(page);

	}

	/**
	 * Creates a fragment with the given title and url on the first call and returns that same
	 * fragment on every later call. The title and url are stored on this caller, not on the
	 * fragment it returns.
	 */
	public ActivityListFragment2 obtainInstance(String title, String url) {

		this.title = title;
		this.url = url;
		if (cachedInstance != null) {
			Logger.debug("发布fragment", "未销毁");
			return cachedInstance;
		} else {
			cachedInstance = new ActivityListFragment2(title, url);
			Logger.debug("发布fragment", "已销毁");
			return cachedInstance;
		}

	}

	@Override
	public void onScrollStop() {
		String time = getRequestTime();
		String relativeTime = FormatUtils.formatRelativeTime(time);
		// The header shows the last load time relative to now, refreshed whenever scrolling stops.
		listView.setRefreshTime(relativeTime);

	}

	public void setupListView() {
		listView.setPullLoadEnable(true);
		adapter = new ActivityListAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		// This fragment receives the list's onRefresh, onLoadMore and onScrollStop callbacks.
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		String time = getRequestTime();
		String relativeTime = FormatUtils.formatRelativeTime(time);
		listView.setRefreshTime(relativeTime);
		listView.setOnItemClickListener(new ActivityItemClickListener2(this));
	}

	
	/**
	 * Opens the header to height 150 in its refreshing state and runs the list's refresh listener.
	 * This gives a broadcast-triggered refresh the same look and flow as a pull.
	 */
	public void startRefreshing() {

		listView.refreshing = true;

		listView.getmHeaderView().setVisiableHeight(150);
		// 2: header shown in its refreshing state
		listView.getmHeaderView().setState(2);
		if (listView.refreshListener != null) {
			listView.refreshListener.onRefresh();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isViewCreated = true;
		// The root view is built and page 0 requested only once per instance. Later calls reuse
		// the same view and the items already loaded.
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.activity_list, null);

			initViews();
			setupListView();
			loadPage(page);

		}

		// 缓存的rootView需要判断是否已经被加过parent
		// 如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate and needs the same host activity.
		getActivity().unregisterReceiver(refreshReceiver);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

}
