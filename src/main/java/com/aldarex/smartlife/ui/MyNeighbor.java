/*
 * Shows a paged neighbor list in an XListView with pull-to-refresh and load-more. page, hasNext
 * and the refreshing and loadingMore flags are shared between the XListView callbacks and
 * onResult. onRefresh resets to page 0 and onLoadMore advances one page, and both call
 * requestNeighbors. The response reaches onResult and then parseNeighbors, which appends
 * NeighborItem rows, clears them first after a refresh, and decides whether load-more stays
 * enabled.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyNeighbor extends DialogBaseActivity implements ResultListener,
		XListViewListener {
	private ImageView backButton;
	private XListView listView;
	List<NeighborItem> neighborList = new ArrayList<NeighborItem>();
	private NeighborAdapter adapter = new NeighborAdapter(this);
	private String url = null;
	private TextView inviteButton;
	DisplayImageOptions imageOptions;
	private RelativeLayout noDataLayout;
	private TextView noDataText;
	/**
	 * Zero-based page index, sent as page.page. It is rolled back by one when a load-more fails,
	 * so the next attempt asks for the same page.
	 */
	private int page = 0;
	private boolean hasNext = true;
	private boolean refreshing = false;
	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myneighbor);

		url = getResources().getString(R.string.net_head);
		backButton = (ImageView) findViewById(R.id.myneighbor_back);
		listView = (XListView) findViewById(R.id.myneighbor_listview);
		inviteButton = (TextView) findViewById(R.id.mynighb_invite);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		noDataLayout.setVisibility(View.GONE);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Hidden until the first response arrives; load-more stays off until parseNeighbors sees
		// enough rows.
		listView.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView
				.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
		listView.setPullLoadEnable(false);
		/**
		 * 查看邻居列表地址
		 */
		url = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_linju);

		backButton.setOnClickListener(new MyNeighborBackListener(this));

		inviteButton.setOnClickListener(new InviteClickListener(this));
		listView.setOnItemClickListener(new NeighborItemClickListener(this));
		// 进入后进行 数据加载
		showLoading("正在加载");

		requestNeighbors(page);

	}

	/**
	 * Re-registers the listener on every call because url is the tag, and adds the auth header
	 * only when a credential type exists.
	 */
	private void requestNeighbors(int page1) {
		httpClient.setListener(this, url);

		if (credentialType != null) {
			httpClient.addHeader(credentialType, credentialValue);
		}

		RequestParams params = new RequestParams();
		params.add("page.page", Integer.toString(page1));
		httpClient.postWithParams(getApplicationContext(), url, params);
	}

	@Override
	public void onRefresh() {
		// A refresh during load-more only stops the indicators, so only one of the two requests is
		// started at a time.
		if (loadingMore) {
			stopLoadingIndicators();
		} else {
			refreshing = true;
			page = 0;
			requestNeighbors(page);
		}
	}

	@Override
	public void onResult(String data, String extraInfo) {
		stopLoadingIndicators();
		dismissLoading();
		if (data == null) {
			// A failed load-more steps the page back; for example, if page 2 fails, page returns
			// to 1 and the next load-more asks for 2 again.
			if (loadingMore) {
				loadingMore = false;
				page = page - 1;
			}

			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText("网络连接失败");

		} else {
			parseNeighbors(data);
			// Cleared after parsing rather than before, so parseNeighbors can still see the flag
			// and roll back page on a parse error.
			if (loadingMore) {
				loadingMore = false;
			}
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}

	}

	private void parseNeighbors(String data) {
		Logger.error("data", data);
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject jsonObject = obj.getJSONObject("content");
			Integer totalSize = jsonObject.getInt("totalSize");

			if (totalSize != 0) {
				int pageSize = jsonObject.getInt("pageSize");
				hasNext = jsonObject.getBoolean("hasNext");
				// Clearing waits for a non-empty response. With totalSize 0, the old rows and the
				// refreshing flag stay as they were.
				if (refreshing) {
					if (neighborList.size() != 0) {
						neighborList.clear();
					}
					refreshing = false;
				}

				JSONArray jarray = jsonObject.getJSONArray("result");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject result1 = jarray.optJSONObject(i);
					String result = "false";
					String id = result1.getString("id");
					String nickname = result1.getString("nickname");
					String logo = result1.getString("logo");
					String identityType = result1.getString("communityId");
					String communityName = PreferenceHelper.getInstance()
							.getString(getApplicationContext(),
									getResources().getString(R.string.share_xiaoqu),
									getResources().getString(R.string.share_commuity_id), null);
					List list = null;
					if (communityName != null) {
						String	communityIds = result1.optString("managerCommunities");
						Logger.error("obj is null" ,
								communityIds.toString()+"--");
						if(!result1.isNull("managerCommunities")){
							JSONArray communityName1 = result1
									.getJSONArray("managerCommunities");

							list = new ArrayList();
							for (int j = 0; j < communityName1.length(); j++) {
								String oId = communityName1.optString(j);
								list.add(oId);
							}
							// "true" only when a community id is stored and it appears in this
							// neighbor's managerCommunities; a missing or null array leaves
							// "false".
							if (list.contains(communityName))
								result = "true";
							else
								result = "false";
						}
					}
					neighborList.add(new NeighborItem(this, id, logo, nickname, result));
				}
				if (!hasNext) {
					listView.setPullLoadEnable(false);

				} else {
					// Load-more stays on only when the server reports more data and the list holds
					// at least a full page. For example, pageSize 10 with 10 rows enables it, and
					// 7 rows disables it.
					if (pageSize <= neighborList.size()) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
				}
				adapter.notifyDataSetChanged();

			} else {
				// 没有数据时显示
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("您还没有邻居在本小区");
			}
		} catch (Exception e1) {
			if (loadingMore) {
				page = page - 1;
			}
			e1.printStackTrace();
		}

	}

	/**
	 * Called at the start of every response and on the blocked branches of onRefresh and
	 * onLoadMore, so the header and footer spinners are always stopped.
	 */
	private void stopLoadingIndicators() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		if (refreshing) {
			stopLoadingIndicators();
		} else {
			loadingMore = true;
			page = page + 1;
			requestNeighbors(page);
		}
	}

	@Override
	public void onScrollStop() {
		listView.setRefreshTime("刚刚");
	}
}
