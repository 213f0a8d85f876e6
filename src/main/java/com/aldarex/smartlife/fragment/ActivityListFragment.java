/*
 * Shows a paged, pull-to-refresh list of activities fetched by HTTP POST. onCreateView builds the
 * view once and requests page 0, while onRefresh and onLoadMore set the refreshing or loadingMore
 * flag and the page before loadPage sends the request. ActivityResponseHandler hands each reply to
 * onResult, which reads those flags to replace, append or roll back. parseActivities turns the
 * JSON into ActivityItem entries for the adapter, and a "refresh" broadcast replays a
 * pull-to-refresh through triggerRefresh.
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

/**
 * 活动列表
 * */
public class ActivityListFragment extends BaseFragment implements ResultListener,XListViewListener{
	/**
	 * Shared with the adapter and the click listener. Entries are added only by parseActivities
	 * and cleared only in onResult's refresh branch.
	 */
	List activities = new ArrayList();
	private XListView listView;
	private TextView noDataText;
	private LinearLayout noDataLayout;
	private ProgressBar progressBar;
	private AsyncHttpClient httpClient;
	/**
	 * These two flags record which kind of request is in flight, and onResult reads and clears
	 * them to choose between replacing and appending.
	 */
	private boolean refreshing = false;
	private boolean loadingMore = false;
	/**
	 * Set until the first reply arrives; that reply is appended without clearing, and a null first
	 * reply only clears this flag.
	 */
	private boolean firstLoad = true;
	/**
	 * Zero-based page number sent as page.page; onLoadMore increments it and a failed load-more
	 * steps it back.
	 */
	private int page = 0;
	private boolean hasMore = true;
	private String token = null;
	private ActivityListFragment cachedInstance;
	private ActivityListAdapter adapter;

	private String category;
	String url;

	public ActivityListFragment(){}

	/**
	 * The url is also put in the arguments because onCreate reads it from there, and Android keeps
	 * arguments when it recreates a fragment.
	 */
	public ActivityListFragment(String category, String url) {
		this.category = category;
		this.url = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	private boolean flag=false;

	/**
	 * The first call builds and caches a new fragment from cat and path. Later calls still
	 * overwrite this instance's fields but return the cached fragment unchanged, which keeps the
	 * first values.
	 */
	public ActivityListFragment setParams(String cat, String path) {
		category = cat;
		url = path;
		if (cachedInstance != null)
			return cachedInstance;
		cachedInstance = new ActivityListFragment(category, url);
		return cachedInstance;
	}

	private void loadPage(int pageNo) {
		// A request is sent when hasMore is true or no load-more is running. Only a load-more with
		// no further pages shows the toast, stops the indicators and clears both flags.
		if (hasMore || !loadingMore) {
			RequestParams rp = new RequestParams();
			rp.put("page.page", pageNo + "");
			token = PreferenceHelper.getInstance().getString(
					getActivity(), getResources().getString(R.string.PersionalInfo), getResources()
							.getString(R.string.share_USER_approve), null);
			// A stored user token is sent as UserCredentials; otherwise the cookie file's
			// contents, if the file exists, go as AppCredentials. With neither, the inherited
			// credential fields keep their earlier values.
			if (token != null) {
				credentialKey = "UserCredentials";
				credentialValue = token;

			} else {
				if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
					cookiePath = fileStorage.readFile(
							"/smartlife/app",
							"cookie.db");
					credentialKey = "AppCredentials";
					credentialValue = cookiePath;
				}
			}
			if (httpClient == null)
				httpClient = new AsyncHttpClient();
			httpClient.addHeader(credentialKey, credentialValue);
			httpClient.post(getActivity(), url, rp,
					new ActivityResponseHandler(this));
		} else {
			CustomToast.showToast(getActivity(), "没有更多的活动了");
			stopRefreshing();
			if (refreshing)
				refreshing = false;
			if (loadingMore)
				loadingMore = false;
		}
	}

	/**
	 * Expects content.totalSize, content.hasNext and a content.result array. Each result entry is
	 * appended to activities as one ActivityItem, so a caller that wants to replace the list
	 * clears it first.
	 */
	private void parseActivities(String data) {
		try {
			JSONObject jo = new JSONObject(data);
			JSONObject obj = jo.getJSONObject("content");
			int totalSize = obj.getInt("totalSize");
			JSONArray ja = obj.getJSONArray("result");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject joo = (JSONObject) ja.opt(i);
				String id = joo.getString("id");
				String title = joo.getString("title");
				String summary = joo.getString("summary");
				// Any non-zero recommendCount counts as recommended, so 3 gives true and 0 gives
				// false.
				boolean recommended = joo.getInt("recommendCount") == 0 ? false
						: true;
				JSONArray imgArray = joo.getJSONArray("images");
				String[] imgUrls = new String[imgArray.length()];
				for (int j = 0; j < imgArray.length(); j++) {
					imgUrls[j] = imgArray.get(j).toString();
				}
				// A JSON null community leaves communityName null instead of throwing from
				// getJSONObject.
				Object obj1=joo.get("community");
				String communityName=null;
				if (obj1== JSONObject.NULL){

				}else {
					JSONObject xoq=joo.getJSONObject("community");
					communityName=xoq.getString("name");
				}


				String organizer = joo.getString("organizer");
				String participantCount = joo.getString("participantCount");
				String commentCount = joo.getString("commentCount");
				String updateTime = joo.getString("updateTime");


				JSONObject odr = new JSONObject(organizer);
				String organizerId = odr.getString("id");
				String nickname = odr.getString("nickname");
				String logo = odr.getString("logo");

				String commempty=null;
				String xid=PreferenceHelper.getInstance().getString(getActivity(),
						getResources().getString(R.string.share_xiaoqu),getResources().getString(R.string.share_commuity_id),null);
				// commempty is "true" only when a community id is stored in preferences and
				// appears in organizer.managerCommunities. A missing id, a JSON null list or no
				// match gives "false"; for example, a stored 12 with the list [5, 12] gives
				// "true".
				if (xid !=null){
					Object objMc = odr.get("managerCommunities");
					if (objMc == JSONObject.NULL) {
						commempty="false";
					}else {
						JSONArray jaMc = odr.getJSONArray("managerCommunities");
						List list=new ArrayList<String>();
						String szc=null;
						for (int k=0;k<jaMc.length();k++){
							 szc=jaMc.optString(k);
							 list.add(szc);
						}
						if (list.contains(xid)){
							commempty="true";
						}else {
							commempty="false";
						}
					}
				}else {
					commempty="false";
				}


				// 最新参与者
				String participantLatest1 = null;
				String participantLatest1Id = null;
				String participantLatest2 = null;
				String participantLatest2Id = null;
				// Up to two latest participants are kept. With one entry the second name and id
				// stay null, and any further entries are ignored.
				JSONArray ja2 = joo.getJSONArray("participantLatest");
				if (ja2.length() > 0) {

					JSONObject joo2 = new JSONObject(ja2.get(0).toString());
					participantLatest1 = joo2.getString("nickname");
					participantLatest1Id = joo2.getString("id");
					if (ja2.length() > 1) {
						JSONObject joo3 = new JSONObject(ja2.get(1).toString());
						participantLatest2 = joo3.getString("nickname");
						participantLatest2Id = joo3.getString("id");					}
				}
				String commentContent = null;
				String commentUserId = null;
				String commentUserName = null;
				Object jo4 = joo.get("commentLatest");
				if (jo4 == JSONObject.NULL) {
					commentContent = null;
					commentUserId = null;
					commentUserName = null;
				} else {
					JSONObject joo4 = joo.getJSONObject("commentLatest");
					commentContent = joo4.getString("content");
					JSONObject joo5 = joo4.getJSONObject("user");
					commentUserId = joo5.getString("id");
					commentUserName = joo5.getString("nickname");
				}

				activities.add(new ActivityItem(id, summary, nickname, logo, organizerId,
						communityName, updateTime, imgUrls, participantCount,
						participantLatest1, participantLatest1Id, participantLatest2, participantLatest2Id, commentCount,
						commentUserName, commentUserId, commentContent, commempty,
						recommended, title));
			}

			if(listView.getVisibility()==View.GONE)
				listView.setVisibility(View.VISIBLE);

			// 数据请求完毕，隐藏圆形进度条
			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}
			// A totalSize of zero hides the list and shows the no-data layout, with its text
			// chosen by isLoggedIn.
			if (totalSize>0){
				if(noDataLayout.getVisibility()==View.VISIBLE)
					noDataLayout.setVisibility(View.GONE);
				if(listView.getVisibility()==View.GONE)
					listView.setVisibility(View.VISIBLE);
			}else {
				if (isLoggedIn){
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("您还没有登陆");
					listView.setVisibility(View.GONE);
				}else {
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("还没有参加活动~");
					listView.setVisibility(View.GONE);
				}

			}
			// The count covers all loaded pages, so 8 items disable pull-to-load-more and 10
			// enable it.
			if (activities.size() < 10) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}


			adapter.notifyDataSetChanged();
			// hasMore changes only after the items and views above succeed; a JSONException
			// earlier leaves it as it was.
			hasMore = obj.getBoolean("hasNext");
			Logger.error("hasnext", hasMore+"");
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
		}
	}

	private void stopRefreshing() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	private View rootView;
	/* 广播接收者 */
	private ListRefreshReceiver refreshReceiver;

	private void initViews(){
		listView = (XListView) rootView.findViewById(R.id.common_activity_list);
		progressBar = (ProgressBar) rootView.findViewById(R.id.activity_progress);
		noDataLayout=(LinearLayout)rootView.findViewById(R.id.myrelease_nodata);
		noDataText=(TextView)rootView.findViewById(R.id.nodata_text);
		listView.setVisibility(View.GONE);

	}

	/**
	 * When no refresh time is stored, the current time is returned, so the header first shows a
	 * time relative to now.
	 */
	private String getLastRefreshTime() {
		PreferenceHelper ph = PreferenceHelper.getInstance();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String curr = simpleDateFormat.format(calendar.getTime());
		return ph.getString(getActivity(), getResources().getString(R.string.Share_Time),
				getResources().getString(R.string.share_activitylist), curr);
	}

	// 保存当前时间
	private void saveRefreshTime() {
		/* 获取当前时间，并保存 */
		PreferenceHelper ph = PreferenceHelper.getInstance();
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String curr = simpleDateFormat.format(calendar.getTime());
		// The write runs only while the fragment is attached, since getResources() needs an
		// attached fragment.
		if (isAdded())
		ph.putString(getActivity(), getResources().getString(R.string.Share_Time),
				getResources().getString(R.string.share_activitylist), curr);
	}

	/* 注册广播接收者 */
	private void registerRefreshReceiver() {
		// Registered on the host activity in onCreate and unregistered in onDestroy, so the
		// receiver lives as long as the fragment, not just its view.
		refreshReceiver = new ListRefreshReceiver(this);
		/* 创建 IntentFilter 实例 */
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh");
		/* 注册广播接收者实例 */
		getActivity().registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Set by onCreateView; ListRefreshReceiver ignores broadcasts until then because
	 * triggerRefresh needs listView.
	 */
	public boolean viewCreated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// url comes from the arguments rather than the constructor field, so it survives
		// recreation of the fragment.
		url = getArguments().getString("url");
		/* 注册广播接收者 */
		registerRefreshReceiver();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// The view is built and page 0 is requested only the first time; later calls reuse
			// rootView and its loaded items.
			if (rootView==null){
				rootView=inflater.inflate(R.layout.activity_list, null);
				// 初始化视图
				initViews();
				// 设置ListView
				setupListView();
				//获取数据
				loadPage(page);
			}
			// A reused rootView may still sit in its previous container, and Android rejects a
			// view with two parents, so it is detached first.
			ViewGroup nn=(ViewGroup)rootView.getParent();
			if(nn!=null){
				nn.removeView(rootView);
			}
			viewCreated = true;
			return rootView;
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

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		Logger.error("onrefresh", "~~~~~~~~``");
		// A refresh requested during a load-more only stops the indicators; otherwise page resets
		// to 0 and onResult replaces the list.
		if (loadingMore) {
			stopRefreshing();
		} else {
			refreshing = true;
			page = 0;
			loadPage(page);
		}
	}

	@Override
	public void onLoadMore() {
		// With no next page, or during a refresh, this only stops the indicators; otherwise the
		// page advances before the request, for example from 1 to 2.
		if (!hasMore) {
			stopRefreshing();
		} else {
			if (refreshing) {
				stopRefreshing();
			} else {
				loadingMore = true;
				page++;
				loadPage(page);
			}
		}
	}

	@Override
	public void onScrollStop() {
		String time = FormatUtils.formatRelativeTime(getLastRefreshTime());
		listView.setRefreshTime(time);

	}

	@Override
	public void onResult(String data, String url) {
		stopRefreshing();
		// 数据请求完毕，隐藏圆形进度条
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
		}
		boolean state=PreferenceHelper.getInstance().getBoolean(getActivity(), getActivity().getResources().getString(R.string.PersionalInfo),
				getActivity().getResources().getString(R.string.share_usercookie),false);
		// When the stored login flag is false, the reply is ignored and the not-logged-in message
		// replaces the list.
		if (!state){
			Logger.error("sdds", "我参加的还没有登录");
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText("您还没有登陆");
			listView.setVisibility(View.GONE);
		}else {
			// A null reply hides the list behind a message chosen by the login flag, but the items
			// stay in place.
			if (data == null) {

				if (firstLoad) {
					firstLoad = false;
				} else {

					if (loadingMore) {
						loadingMore = false;
						// Undoes onLoadMore's increment so a retry asks for the same page; a
						// failed page 2 returns page to 1.
						if (page > 0)
							page--;
					}
					if (refreshing) {
						refreshing = false;
					}
				}
				listView.setVisibility(View.GONE);
				// 无数据提示
				noDataLayout.setVisibility(View.VISIBLE);
				if (PreferenceHelper.getInstance().getBoolean(getActivity(),getActivity().getResources().getString(R.string.PersionalInfo),
						getActivity().getString(R.string.share_usercookie),false)){
					noDataText.setText("网络加载失败");
				}else {
					noDataText.setText("您还没有登录");
				}


			} else if (firstLoad) {
				// The first successful reply saves the refresh time and appends to the still empty
				// list.
				saveRefreshTime();
				firstLoad = false;
				parseActivities(data);

			} else if (refreshing) {
				saveRefreshTime();
				refreshing = false;
				// A refresh clears the old items before parsing, so page 0 replaces them instead
				// of extending them.
				if (activities.size() > 0) {
					activities.clear();

				}
				parseActivities(data);
				Logger.error("我参加的json", data);
			} else if (loadingMore) {
				loadingMore = false;
				parseActivities(data);
			}
		}
	}

	public void setupListView(){

		// Load-more starts disabled until parseActivities sees ten items. setupListView must run
		// after initViews, because it works on the listView found there.
		listView.setPullLoadEnable(false);
		adapter = new ActivityListAdapter(getActivity(),
				activities);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		String time = FormatUtils
				.formatRelativeTime(getLastRefreshTime());
		listView.setRefreshTime(time);

		listView.setOnItemClickListener(new ActivityItemClickListener(this));

	}

	/**
	 * 收到广播后触发列表刷新
	 */
	public void triggerRefresh() {
		// Mimics a user pull from code. The list is marked refreshing and its header is given
		// visible height 150 and state 2, then the list's refreshListener is called if one is set.
		listView.refreshing = true;
		listView.getmHeaderView().setVisiableHeight(150);
		listView.getmHeaderView().setState(2);
		if (listView.refreshListener != null) {
			Logger.error("listener not null", "sds");
			listView.refreshListener.onRefresh();
		} else {
			Logger.error("listener is null", "sds");
		}


	}
}
