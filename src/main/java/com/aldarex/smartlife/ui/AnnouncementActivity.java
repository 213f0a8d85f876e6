/*
 * Shows a paged list of community announcements with pull-to-refresh and load-more. onCreate
 * builds the views and requests page 0. Every server reply comes back to onResult, which uses the
 * firstLoad, refreshing and loadingMore flags to decide whether to cache the JSON, clear the list
 * or append to it. parseAnnouncements then turns the reply into ActivityItem entries shown by the
 * adapter. The first reply is cached to a file and read back when the first request fails. A
 * receiver for "refreshGonggao" broadcasts is held from onCreate to onDestroy.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.AnnouncementAdapter;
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

public class AnnouncementActivity extends DialogBaseActivity implements
		View.OnClickListener, ResultListener, XListViewListener {
	private ImageView backButton,releaseButton;
	private XListView listView;
	private RelativeLayout noDataLayout;
	private TextView noDataText;
	/**
	 * refreshing and loadingMore mark which request is in flight. onResult reads them to decide
	 * how to use the reply, and onRefresh and onLoadMore each refuse to start while the other is
	 * set.
	 */
	private boolean refreshing = false;
	private boolean loadingMore = false;
	/**
	 * Stays true until the first reply or failure, which picks the cache path in onResult.
	 */
	private boolean firstLoad = true;
	/**
	 * Zero-based page sent as page.page. Load-more increments it before requesting, and a failed
	 * load-more steps it back.
	 */
	private int pageIndex = 0;
	private String listUrl = null;
	/**
	 * The last hasNext from the server; loadPage checks it to end load-more without sending a
	 * request.
	 */
	private boolean hasNext = true;
	private boolean returnedFromLogin = false;
	/**
	 * The list handed to the adapter; parsing adds to it and then notifies the adapter.
	 */
	List<ActivityItem> items = new ArrayList<ActivityItem>();
	private AnnouncementAdapter adapter;
	private AnnouncementRefreshReceiver refreshReceiver;
	private void loadPage(int page) {
		
		// With no next page, a load-more is answered locally: a toast is shown, the indicators
		// stop and both flags are cleared.
		if(!hasNext&&loadingMore){
			CustomToast.showToast(getApplicationContext(), "没有更多的公告了");
			stopLoadingIndicators();
			if (refreshing) {
				refreshing = false;
			}
			if (loadingMore) {
				loadingMore = false;
			}
		}else{
			httpClient.setListener(this, listUrl);
			RequestParams params = new RequestParams();
			params.put("page.page", page + "");
			// The credential header is added only when a credential type is set; otherwise the
			// request is sent without it.
			if (credentialType != null) {
				httpClient.addHeader(credentialType, credentialValue);
			}
			httpClient.postWithParams(this, listUrl, params);
		}
	}

	/**
	 * Appends every entry of content.result to items; on refresh the caller clears items first. A
	 * JSONException partway through leaves the entries parsed so far in the list and switches to
	 * the error view.
	 */
	private void parseAnnouncements(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONObject content = json.getJSONObject("content");
			int total = content.getInt("totalSize");
			JSONArray activity = content.getJSONArray("result");
			for (int i = 0; i < activity.length(); i++) {
				JSONObject j = (JSONObject) activity.opt(i);
				String id = j.getString("id");
				String title = j.getString("title");
				JSONArray imagesUrl = j.getJSONArray("images");
				String[] imageUrls = new String[imagesUrl.length()];
				for (int k = 0; k < imagesUrl.length(); k++) {
					imageUrls[k] = imagesUrl.get(k).toString();
				}
				String organizerId = "",	organizerName = "",	organizerLogo = "";
				// organizer and organization may be JSON null, which getString returns as the text
				// "null", so that text is the check for a missing object.
				String org=j.getString("organizer");
				if(org.toString()!=null&&!org.toString().equals("null")){
					Logger.error("oranger", org.toString()+"---");
					JSONObject jOrganizer = j.getJSONObject("organizer");
					organizerId = jOrganizer.getString("id");
					organizerName = jOrganizer.getString("nickname");
					organizerLogo = jOrganizer.getString("logo");
				}
					
				// An organization name overrides the organizer's nickname, while the id and logo
				// stay the organizer's.
				String organization = j.getString("organization");
				if(organization.toString()!=null&&!organization.toString().equals("null")){
					organizerName = j.getJSONObject("organization").getString(
							"name");
				}
				String commentCount = j.getString("commentCount");
				String updateTime = j.getString("updateTime");
				String lastCommentCnt = null, lastCommentUserTitle = null, lastCommentOwnerId = null;
				// commentLatest is compared with JSONObject.NULL directly; when it is null the
				// three comment fields stay null.
				if (j.get("commentLatest") != JSONObject.NULL) {
					JSONObject jCommentLatest = j
							.getJSONObject("commentLatest");
					lastCommentCnt = jCommentLatest.getString("content");
					Logger.error("comment", lastCommentCnt+"");
					lastCommentUserTitle = jCommentLatest.getJSONObject("user")
							.getString("nickname");
					lastCommentOwnerId = jCommentLatest.getJSONObject("user").getString("id");
				}
				items.add(new ActivityItem(id, title, organizerName, organizerLogo,
						organizerId, updateTime, imageUrls, commentCount,
						lastCommentUserTitle,lastCommentOwnerId, lastCommentCnt, "true",
						false, title));
			}

			// Visibility follows the server's totalSize, not the number of items parsed from this
			// reply.
			if (total > 0) {
				if (listView.getVisibility() == View.GONE) {
					listView.setVisibility(View.VISIBLE);
				}
				noDataLayout.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("还没有发布的公告~");
			}
			// Fewer than 10 items in total turns load-more off. In this class only
			// initListView turns it back on.
			if (items.size() < 10) {
				listView.setPullLoadEnable(false);
			}

			adapter.notifyDataSetChanged();
			// hasNext is read last, so a reply without it throws after the list is updated, and
			// the error view then hides the list.
			hasNext = content.getBoolean("hasNext");
			
			Logger.error("hasnext", hasNext+"");

		} catch (JSONException e) {
			e.printStackTrace();
			listView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText("数据异常了~");
		}
	}

	/**
	 * Starts a refresh as if the user had pulled: it marks the list as refreshing, opens the
	 * header to height 120, sets header state 2, and calls the list's refresh listener when one is
	 * set.
	 */
	final void refreshFromCode() {
		listView.refreshing = true;
		listView.getmHeaderView().setVisiableHeight(120);
		listView.getmHeaderView().setState(2);
		if (listView.refreshListener != null) {
			Logger.error("listview", "!=null");
			listView.refreshListener.onRefresh();
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.announcement_back);
		listView = (XListView) findViewById(R.id.annoucnement_list);
		releaseButton = (ImageView) findViewById(R.id.ann_tofabu);
		// The release button is shown only when the stored community-manager flag is true; the
		// flag defaults to false.
		if (!PreferenceHelper
				.getInstance()
				.getBoolean(getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_communityManager),
						false)) {
			releaseButton.setVisibility(View.GONE);
		} else {
			releaseButton.setVisibility(View.VISIBLE);
		}
		listView.setVisibility(View.GONE);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		noDataLayout.setVisibility(View.GONE);

		backButton.setOnClickListener(this);
		releaseButton.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		Logger.error("onrefresh", "~~~~~~~~``");
		// A refresh that arrives during load-more only stops the indicators; the pending load-more
		// reply is still handled.
		if (loadingMore) {
			stopLoadingIndicators();
		} else {
			refreshing = true;
			pageIndex = 0;
			loadPage(pageIndex);
		}
	}

	@Override
	public void onResult(String result, String tag) {
		Logger.error("小区公告列表data", result);
		stopLoadingIndicators();
		dismissLoading();
		// A null result means the request failed. The first failure shows the cached list if one
		// was saved. Later failures keep the current list and clear the flag of the request that
		// failed.
		if(result == null){
			CustomToast.showToast(getApplicationContext(), "网络连接失败");
			if (firstLoad) {

				firstLoad = false;
				
				if(fileStorage.fileExists("/smartlife/data/annlist")){
					String data = fileStorage.readFile("/smartlife/data", "annlist");
					parseAnnouncements(data);
				}
			}else {
				// The failure message replaces the list only when the list is empty.
				if (items.isEmpty()) {
					listView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("网络加载失败");
				}
				
				if (loadingMore) {
					loadingMore = false;
					// Undoes the load-more increment, so a failed page 3 returns to 2 and a failed
					// page 1 returns to 0.
					if (pageIndex > 0) {
						pageIndex--;
					}
				}
				if (refreshing) {
					refreshing = false;
				}
				
			}
		}
		else if (firstLoad) {
			saveRefreshTime();
			fileStorage.writeFile(result, "/smartlife/data", "annlist");
			firstLoad = false;
			parseAnnouncements(result);
		} else if (refreshing) {
			saveRefreshTime();
			refreshing = false;
			if (items.size() > 0) {
				items.clear();
			}
			fileStorage.writeFile(result, "/smartlife/data", "annlist");
			parseAnnouncements(result);
		} else if (loadingMore) {
			loadingMore = false;
			parseAnnouncements(result);
		}
		
	}

	@Override
	public void onLoadMore() {
		// Mirrors onRefresh: a load-more during a refresh only stops the indicators, so the two
		// never run together.
		if (refreshing) {
			stopLoadingIndicators();
		} else {
			loadingMore = true;
			pageIndex++;
			loadPage(pageIndex);
		}
	}

	private void stopLoadingIndicators() {
		listView.stopLoadMore();
		listView.stopRefresh();
		
	}

	@Override
	public void onScrollStop() {
		// Shows the last saved refresh time as relative text each time scrolling stops.
		String currentTime = loadTopicHistory();
		currentTime = FormatUtils.formatRelativeTime(currentTime);
		listView.setRefreshTime(currentTime);
	}

	/**
	 * Returns the time stored by saveRefreshTime. When none is stored yet, it returns the current
	 * time in the same format.
	 */
	private String loadTopicHistory() {

		PreferenceHelper p = PreferenceHelper.getInstance();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String str = formatter.format(c.getTime());
		return p.getString(
				getApplicationContext(),
				getResources().getString(R.string.Share_Time),
				getResources().getString(
						R.string.share_activitylist), str);
	}

	/**
	 * Stores the current time under the same key that loadTopicHistory reads, in the same
	 * yyyy-MM-dd HH:mm:ss format.
	 */
	private void saveRefreshTime() {
		PreferenceHelper p = PreferenceHelper.getInstance();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String str = formatter.format(c.getTime());
		p.putString(getApplicationContext(),
				getResources().getString(R.string.Share_Time),
				getResources().getString(
						R.string.share_activitylist), str);
	}

	/**
	 * The receiver is given this activity and is unregistered in onDestroy.
	 */
	public void registerRefreshReceiver() {

		refreshReceiver = new AnnouncementRefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refreshGonggao");
		registerReceiver(refreshReceiver, filter);

	}

	/**
	 * Connects the adapter to items and makes this activity the list's listener and the item-click
	 * handler's owner. It must run after initViews has found listView.
	 */
	public void initListView() {
		listView.setPullLoadEnable(true);
		adapter = new AnnouncementAdapter(
				getApplicationContext(), items);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		String currentTime = loadTopicHistory();
		currentTime = FormatUtils.formatRelativeTime(currentTime);
		listView.setRefreshTime(currentTime);
		listView.setOnItemClickListener(new AnnouncementItemClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.error("微信返回结果", "yeah");
	}

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.announcement);
		listUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_gonggao_list);
		// This order is required. initViews finds listView, initListView attaches the
		// adapter that parsing notifies, and only then is the first page requested.
		initViews();
		initListView();
		registerRefreshReceiver();
		
		showLoading("正在加载");
		loadPage(pageIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ann_tofabu:
			// Without useCookie the login screen opens. With it, only community managers reach the
			// publish screen, which receives the publish URL and title in a bundle.
			if (useCookie) {
				if (!PreferenceHelper
						.getInstance()
						.getBoolean(
								getApplicationContext(),
								getResources().getString(R.string.PersionalInfo),
								getResources().getString(R.string.share_communityManager),
								false)) {
					CustomToast.showToast(getApplicationContext(), "很抱歉，您还不是该社区经理人");
				} else {

					Bundle b = new Bundle();
					b.putString("url",
							 getResources().getString(R.string.net_head)
									+ getResources().getString(R.string.net_newAnnu));
					b.putString("title", "发布公告");

					settings.startActivityWithBundle(this,
							ReleaseActivity.class, b);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			} else {
				settings.startActivity(this,
						LoginActivity.class);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
			break;
		case R.id.announcement_back:
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Points the HTTP client's listener at this activity again on every resume, so replies
		// reach this onResult.
		httpClient.setListener(this, listUrl);
		super.onResume();
		if (returnedFromLogin) {
			Logger.error("从登陆返回", "···");
			returnedFromLogin = false;
			
			boolean communityAdmin = PreferenceHelper
					.getInstance()
					.getBoolean(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.share_usercookie),
							false);

			if (communityAdmin) {
				Logger.error("没有id？", "sd");
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.error("onpausr", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in registerRefreshReceiver.
		unregisterReceiver(refreshReceiver);
	}

}
