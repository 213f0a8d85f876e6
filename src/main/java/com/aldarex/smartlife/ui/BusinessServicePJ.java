/*
 * Shows a paged list of appraisals for one business, whose id comes from the launching intent's
 * "id" extra. onCreate builds the list and my-appraisal URLs from that id, adds a header TextView
 * that shows the item count, and registers a receiver for "pjRefresh" broadcasts. It then posts
 * the my-appraisal request to a separate response handler. List pages are fetched by loadPage,
 * which posts "page.page" to listUrl with this activity as listener. onResult clears the list on
 * refresh, parses through parseAppraises, and shows the no-data layout with a message whenever the
 * list stays empty. The XListView's refresh and load-more callbacks drive the shared page, hasNext
 * and isRefreshing fields that onResult and parseAppraises read.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.EvaluationListAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.Appraise;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessServicePJ extends DialogBaseActivity implements
		View.OnClickListener, ResultListener, XListViewListener {

	private ImageView backButton, appraiseButton;
	private XListView listView;
	// XListView的item数组
	List items = new ArrayList();
	private EvaluationListAdapter appraiseAdapter;
	// 是否有更多数据
	private boolean hasNext = false;
	// 记录页数
	int page = 0;
	private String listUrl;
	String myAppraiseUrl;
	private int startIndex = 0;
	RelativeLayout noDataLayout;
	TextView noDataText;
	private int businessId = 0;
	/**
	 * Passed to startActivityForResult when opening ReplyActivity; the returned result reaches
	 * onActivityResult.
	 */
	private int requestCode = 103;

	@Override
	public void onResult(String data, String errorMessage) {
		dismissLoading();
		// Both the dialog and the list's refresh/load-more indicators are stopped before data is
		// checked, so spinners end on failure as well as success.
		stopLoadingIndicators();
		// Null data means the request failed; the message only replaces an empty list, so already
		// loaded items stay visible.
		if (data == null) {
			if (items.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("网络连接失败");
			}
		} else {
			try {
				// Items are cleared here, when the response arrives, rather than in onRefresh, so
				// old entries remain on screen while the refresh is in flight.
				if (isRefreshing) {
					page = 0;
					isRefreshing = false;
					if (items.size() > 0) {
						items.clear();
					}
				}
				JSONObject object = new JSONObject(data);
				Logger.error("swdawd", data);
				// Only returnCode "100" is parsed; any other code falls through to the empty-list
				// check below.
				if (object.getString("returnCode").equals("100")) {
					parseAppraises(data);
				}
				if (items.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("还没有评价");
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (items.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("解析数据失败");
				}
			}
		}
	}

	// 上拉刷新
		@Override
		public void onLoadMore() {
			// With no further page, no request is sent and load-more is switched off on the list.
			if (!hasNext) {
				listView.setPullLoadEnable(false);
			} else {
				// Pre-increment: with page at 0 this requests page 1 and leaves the field at 1 for
				// the next call.
				loadPage(++page);
			}
		}

	@Override
	public void onRefresh() {
		// 讲true 传送给下次网络数据请求页数据，判断是否刷新
		isRefreshing = true;
		// The argument carries 0 to the request, while the page field itself is reset later in
		// onResult.
		loadPage(0);
	}
	private boolean isRefreshing = false;
	// 网络加载页数据
	void loadPage(int page) {
		// Registers this activity as the result listener for listUrl and adds the credential
		// header on every call, so each page response reaches onResult.
		httpClient.setListener(this, listUrl);
		httpClient.addHeader(credentialType, credentialValue);
		RequestParams params = new RequestParams("page.page", page);
		httpClient.postWithParams(getApplicationContext(), listUrl, params);
	}
	PjRefreshReceiver refreshReceiver;
	/*
	 * 处理网络请求的数据
	 */
	private void parseAppraises(String data) {
		// Also covers a first-page load that did not go through onRefresh, so page 0 never appends
		// to old entries.
		if (page == 0 && items.size() > 0) {
			items.clear();
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject contentObj = jsonObject.getJSONObject("content");
			hasNext = contentObj.getBoolean("hasNext");
			JSONArray resultArray = contentObj.getJSONArray("result");
			// Each entry needs content, createTime, user.id, user.nickname, user.logo and
			// community.name; a missing key throws, ending the loop but keeping entries already
			// added.
			if (resultArray.length() > 0) {
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject resultObj = resultArray.getJSONObject(i);
					String contentString = resultObj.getString("content");
					String timeString = resultObj.getString("createTime");
					JSONObject userObj = resultObj.getJSONObject("user");
					String idString = userObj.getString("id");
					String userNameString = userObj.getString("nickname");
					String logo = userObj.getString("logo");
					JSONObject communityObj = resultObj
							.getJSONObject("community");
					String community = communityObj.getString("name");
					items.add(new Appraise(idString, logo, userNameString, contentString, community,
							timeString));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (items.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("数据异常");
			}
		}
		// Runs after the catch, so partial results are still shown; with 3 items the header reads
		// "评价(3)".
		appraiseAdapter.notifyDataSetChanged();
		headerText.setText("评价(" + items.size() + ")");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	CircleImageView logo;
	TextView addressText, contentText, timeText,headerText;
	DisplayImageOptions imageOptions;
	LinearLayout myAppraiseLayout;
	// 注册评价刷新广播接收者
	private void registerRefreshReceiver() {
		// The receiver is tied to this activity and unregistered in onDestroy.
		refreshReceiver = new PjRefreshReceiver(this);
		// 实例化过滤器并设置要过滤的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("pjRefresh");
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * 获取控件ID
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.business_service_pj_imgback);
		logo = (CircleImageView) findViewById(R.id.business_service_pj_logo);
		appraiseButton = (ImageView) findViewById(R.id.business_service_pj_topingjia);
		addressText = (TextView) findViewById(R.id.business_service_pj_address);
		contentText = (TextView) findViewById(R.id.business_service_pj_str);
		timeText = (TextView) findViewById(R.id.business_service_pj_time);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		myAppraiseLayout = (LinearLayout) findViewById(R.id.business_service_my_pj);
		noDataLayout.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		appraiseButton.setOnClickListener(this);
		// Uses the app icon while loading, for an empty URI and on failure, caches in memory and
		// on disk, and decodes as RGB_565 at 2 bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 初始化评价列表
	 */
	private void initListView() {
		listView = (XListView) findViewById(R.id.business_service_pj_listview);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 去掉上拉下拉弹簧效果
		listView.setPullLoadEnable(false);// 设置不可以上拉
		// The adapter receives the same items list that onResult and parseAppraises modify.
		appraiseAdapter = new EvaluationListAdapter(getApplicationContext(), items);
		listView.setAdapter(appraiseAdapter);
	}

	/**
	 * 结束刷新和加载更多
	 * 
	 */
	private void stopLoadingIndicators() {
			// Both indicators are stopped because the caller cannot tell whether a refresh or a
			// load-more produced the response.
			listView.stopLoadMore();
			listView.stopRefresh();
	}
	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.business_service_pj_imgback:
			BusinessServicePJ.this.finish();
			break;
		case R.id.business_service_pj_topingjia:// 评论
			intent = new Intent(BusinessServicePJ.this, ReplyActivity.class);
			Bundle extras = new Bundle();
			// The target URL is built from the same business prefix and id as listUrl and handed
			// to ReplyActivity as the "url" extra.
			extras.putString(
					"url",
					getResources().getString(R.string.net_head_business)
							+ "/" + businessId
							+ getResources().getString(R.string.net_setvice_appraise));
			extras.putString("type", "asddd");
			intent.putExtras(extras);
			startActivityForResult(intent, requestCode);
			break;
		default:
			break;
		}

	}

	@Override
	public void onScrollStop() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_service_pingjia);
		// Requires the launching intent to carry extras; an absent "id" key yields 0.
		businessId = getIntent().getExtras().getInt("id");
		initViews();
		initListView();

		headerText = new TextView(getApplicationContext());
		headerText.setText("评价(" + items.size() + ")");
		headerText.setTextSize(18);
		headerText.setTextColor(getResources().getColor(R.color.textblack));
		headerText.setPadding(10, 15, 10, 15);
		listView.addHeaderView(headerText);
		// The URL is the business prefix, "/", the id, then the path resource, e.g. prefix + "/42"
		// + path.
		listUrl = getResources().getString(R.string.net_head_business) + "/"
				+ businessId + getResources().getString(R.string.net_service_appraise);
		myAppraiseUrl = getResources().getString(R.string.net_head_business) + "/"
				+ businessId + getResources().getString(R.string.net_service_myappraise);
		// Registered before any request, so a refresh broadcast can arrive from this point on.
		registerRefreshReceiver();
		showLoading("正在加载");
		ApiClient apiClient  = new ApiClient();
		apiClient.addHeader(credentialType, credentialValue);
		// This response goes to PjDetailResponseHandler, not to onResult.
		apiClient.post(myAppraiseUrl, new PjDetailResponseHandler(BusinessServicePJ.this));
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
