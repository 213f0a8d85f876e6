/*
 * Shows a paged, pull-to-refresh list of businesses for the category id passed in the extras,
 * fetched by POST from listUrl. onRefresh reloads from page 0 and onLoadMore asks for the next
 * page. The refreshing and loadingMore flags keep the two from running together, and onResult
 * rolls page back when a load-more reply fails. parseBusinessList appends each reply's rows to
 * items, clearing them first on a refresh, and decides whether load-more stays enabled. When the
 * type extra is "all", a header row offers applying for or managing a business, and onResume keeps
 * its label in step with a stored preference.
 */
package com.aldarex.smartlife.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.adapter.ServiceListAdapter2;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.ItemDetail;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessServiceActivity extends DialogBaseActivity
		implements View.OnClickListener, ResultListener, XListViewListener {
	private BusinessRefreshReceiver refreshReceiver;
	private ImageView backButton;
	private ImageView moreButton;
	XListView listView;
	private TextView topText;
	private RelativeLayout noDataLayout;
	private TextView noDataText;
	private String listUrl;
	private ServiceListAdapter2 listAdapter;
	/**
	 * Index of the last page requested; it starts at 0, goes up on load-more and goes back down
	 * when that load fails.
	 */
	private int page = 0;
	List items = new ArrayList();
	/**
	 * Copied from each parsed page; used only to decide whether pull-to-load stays enabled.
	 */
	private boolean hasNext = true;
	/**
	 * Set by onRefresh and cleared only in parseBusinessList, which uses it to drop the old rows
	 * before adding the first page.
	 */
	private boolean refreshing = false;
	/**
	 * Set by onLoadMore and cleared as soon as a reply reaches onResult.
	 */
	private boolean loadingMore = false;
	/**
	 * Category id from the "id" extra, sent with every page request.
	 */
	private int classify = 0;
	View headerView;
	private RelativeLayout applyLayout;
	TextView applyStatusText;

	/**
	 * The parameter shadows the page field, and callers pass the field after updating it. The
	 * listener and header are set again on each call, keyed by listUrl.
	 */
	void loadPage(int page) {
		httpClient.setListener(this, listUrl);
		httpClient.addHeader(credentialType, credentialValue);
		RequestParams params = new RequestParams();
		params.add("page.page", page + "");
		params.add("classify", classify + "");
		httpClient.postWithParams(getApplicationContext(), listUrl, params);
	}

	private void parseBusinessList(String apiResult) {
		try {
			// content holds the paging fields and the result array. A missing key throws into the
			// catch below, which keeps the rows already in items, including any appended before
			// the throw.
			JSONObject page =new JSONObject(apiResult).getJSONObject("content");
			JSONArray array =new JSONObject(apiResult).getJSONObject("content").getJSONArray("result");
			int pageSize = page.getInt("pageSize");
			hasNext = page.getBoolean("hasNext");
			// Old rows are dropped only after content, result, pageSize and hasNext have been
			// read, so a reply missing those keeps the previous list.
			if (refreshing) {
				if (items.size() != 0) {
					items.clear();
				}
				refreshing = false;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				int id = object.getInt("id");
				String name = object.getString("name");
				// Only whether recommendCount is above zero is kept; for example, 3 becomes true
				// and 0 becomes false.
				boolean recommendCount = object.getInt("recommendCount") > 0;
				String orderCount = object.getString("reserveCount");
				String attentionCount = object.getString("appraiseCount");
				String distance = object.getString("distance");
				String classifyName = object.getString("classifyName");
				boolean onSite = object.getBoolean("onSite");
				boolean privateService = object.getBoolean("privateService");
				JSONObject ownerObject = object.getJSONObject("owner");
				String image =ownerObject.getString("logo");
				int ownerId =ownerObject.getInt("id");
				items.add(new ItemDetail(id,ownerId,onSite,privateService,false, classifyName, name, orderCount,
						attentionCount, distance, image, recommendCount));
			}
			// Compares the total row count, not this page's count. With pageSize 10, a first page
			// of 10 rows and hasNext true enables load-more, while 7 rows disables it. After two
			// full pages items holds 20, which still passes.
			if (hasNext && pageSize <= items.size()) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			listAdapter.notifyDataSetChanged();
			if (items.size() == 0) {
				if (noDataLayout.getVisibility() == View.GONE) {
					noDataLayout.setVisibility(View.VISIBLE);
				}
				noDataText.setText("当前没有该类型服务");
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rows appended before the failure stay and are shown; the error text appears only
			// when nothing is listed.
			listAdapter.notifyDataSetChanged();
			if (items.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("数据异常");
			}
		}
	}

	/**
	 * Listens for two broadcast actions through BusinessRefreshReceiver, which is given this
	 * activity.
	 */
	private void registerRefreshReceiver() {
		refreshReceiver = new BusinessRefreshReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refreshBusiness");
		filter.addAction("refreshBusinessList");
		registerReceiver(refreshReceiver, filter);
	}

	/**
	 * Called at the start of every reply and whenever a refresh or load-more request is refused.
	 */
	private void stopLoadingIndicators() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	private void initViews() {
		backButton = (ImageView)findViewById(R.id.bussiness_back);
		moreButton = (ImageView)findViewById(R.id.business_morekind);
		listView = (XListView) findViewById(R.id.business_listview);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		topText = (TextView) findViewById(R.id.business_toptext);
		noDataLayout.setVisibility(View.GONE);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Load-more stays off until a parsed page shows that more rows may follow.
		listView.setPullLoadEnable(false);
		moreButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	private void applyIntentExtras() {
		// Expects the extras "topname", "id" and "type"; equals is called on "type", so it must be
		// present.
		Bundle b = getIntent().getExtras();
		String name = b.getString("topname");
		topText.setText(name);
		classify = b.getInt("id");
		String type= b.getString("type");
		// Only "all" adds the header, so headerView stays null for the other types and onResume
		// skips the label.
		if(type.equals("all")){
			headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.business_service_headview, null);
			applyLayout = (RelativeLayout) headerView.findViewById(R.id.business_applybusiness);
			applyStatusText = (TextView) headerView.findViewById(R.id.business_apply_text);
			applyLayout.setOnClickListener(this);
			applyLayout.setOnTouchListener(new BusinessTabTouchListener(this));
			// Added as a non-selectable header row; onCreate runs this method before the adapter
			// is set.
			listView.addHeaderView(headerView, null, false);
			boolean businessManager = PreferenceHelper.getInstance().getBoolean(
					getApplicationContext(),getResources().getString(R.string.PersionalInfo), getResources()
							.getString(R.string.share_mybusiness_status), false);
			if (businessManager) {
				applyStatusText.setText("微商管理");
			} else {
				applyStatusText.setText("申请微商");
			}
		}else if(type.equals("item")){
			
			// Item-type lists hide the button that opens BusinessKindActivity.
			moreButton.setVisibility(View.GONE);
		}

	}

	@Override
	public void onRefresh() {
		// A refresh is refused while a load-more is pending; the pull indicators are just stopped.
		if (loadingMore) {
			stopLoadingIndicators();
		} else {
			refreshing = true;
			// Resetting page to 0 makes the next load-more ask for page 1.
			page = 0;
			loadPage(page);
		}
	}

	@Override
	public void onResult(String apiResult, String callName) {
		// Every reply, good or bad, ends both pull indicators and the loading dialog.
		stopLoadingIndicators();
		dismissLoading();
		Logger.error("data", apiResult + "--");
		if (apiResult == null) {
			if (loadingMore) {
				loadingMore = false;
				// Undoes the increment from onLoadMore so the same page is asked for again; for
				// example, a failed page 2 sets page back to 1.
				page = page - 1;
			}
			if (items.size() == 0 && noDataLayout.getVisibility() == View.GONE) {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("网络加载失败");
			}
		} else {
			// Saved before the flag is cleared, so the non-"100" branch below can still tell that
			// this was a load-more reply.
			boolean loadMoreReply = loadingMore;
			if (loadingMore) {
				loadingMore = false;
			}
			try {
				JSONObject jsonObject = new JSONObject(apiResult);
				String returnCode = jsonObject.getString("returnCode");
				if (returnCode.equals("100")) {
					parseBusinessList(apiResult);
				} else {
					if (loadMoreReply) {
						page = page - 1;
					}
					if (items.size() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
						noDataText.setText("数据异常");
					}
				}
			} catch (Exception e) {
				// A reply that isn't JSON or lacks returnCode is only logged; page and the no-data
				// view stay as they are.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Mirrors onRefresh: load-more is refused while a refresh is pending.
		if (refreshing) {
			stopLoadingIndicators();
		} else {
			loadingMore = true;
			page = page + 1;
			loadPage(page);
		}
	}

	@Override
	public void onScrollStop() {
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bussiness_back:
			finish();
			break;
		case R.id.business_morekind:
			settings.startActivityWithAnim(BusinessServiceActivity.this,BusinessKindActivity.class,R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.business_applybusiness:
			// Branches on the label text, so these strings must match the ones set in
			// applyIntentExtras and onResume.
			if (applyStatusText.getText().toString().equals("申请微商")) {
				// When useCookie is set, the application form opens; otherwise LoginActivity opens
				// instead.
				if(useCookie){
					settings.startActivity(BusinessServiceActivity.this,BusinessApplyDataInput.class);
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				}else{
					
					settings.startActivityWithAnim(BusinessServiceActivity.this,LoginActivity.class,R.anim.push_bottom_in, R.anim.push_bottom_out);	
				}
				
			}else if (applyStatusText.getText().toString().equals("微商管理")) {
				settings.startActivityWithAnim(BusinessServiceActivity.this,BusinessManagementActivity.class,R.anim.push_left_in, R.anim.push_left_out);	
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_service);
		initViews();
		registerRefreshReceiver();
		applyIntentExtras();
		listAdapter = new ServiceListAdapter2(getApplicationContext(), items);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new BusinessServiceItemClickListener(this));
		listUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_business_list);
		// First page request, sent while page is still 0.
		showLoading("正在加载...");
		loadPage(page);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in registerRefreshReceiver.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Runs each time the screen resumes, so the header label follows the stored status even if
		// it changed elsewhere.
		boolean businessManager = PreferenceHelper.getInstance().getBoolean(getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_mybusiness_status), false);
		// headerView is non-null only for the "all" type, the one case where applyStatusText
		// exists.
		if (headerView != null){
			if (businessManager) {
				applyStatusText.setText("微商管理");
			} else {
				applyStatusText.setText("申请微商");
			}
		}
		super.onResume();
	}

}
