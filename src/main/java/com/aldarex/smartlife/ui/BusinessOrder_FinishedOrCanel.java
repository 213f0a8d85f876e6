/*
 * Lists a merchant's finished or cancelled orders, chosen by the type and url extras the caller
 * supplies, in a pull-to-refresh list that pages through the server results. Page requests are
 * POSTs carrying the page number and the selected filter id. Responses to that URL are parsed into
 * ActivityInfo rows and appended, while responses to the filter URL build a drop-down of services
 * headed by an all entry with id -1. The fields pageIndex, isRefreshing, isLoadingMore and hasNext
 * keep the refresh and load-more gestures from running together, and a failed load-more rolls the
 * page number back.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.OrderAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;
import com.aldarex.smartlife.model.ResultCode;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.ChooseServicePopup;
import com.aldarex.smartlife.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已完成订单和已取消订单
 * 
 */
public class BusinessOrder_FinishedOrCanel extends DialogBaseActivity
		implements View.OnClickListener, ResultListener, XListViewListener {

	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	/**
	 * 筛选按钮
	 */
	private ImageView filterButton;
	/**
	 * 标题文字
	 */
	private TextView titleText;

	/**
	 * 适配器
	 */
	private OrderAdapter adapter;

	/**
	 * 商家订单列表
	 */
	private XListView listView;

	/**
	 * 筛选弹框的定位布局
	 */
	private RelativeLayout orderLayout;

	/**
	 * 无数据
	 */
	private RelativeLayout noDataLayout;
	/**
	 * 无数据文字
	 */
	private TextView noDataText;

	private String url = null;
	int pageIndex = 0;
	/**
	 * Taken from each parsed page; together with the page size it decides whether pull-to-load
	 * stays enabled.
	 */
	private boolean hasNext = true;
	/**
	 * isRefreshing and isLoadingMore each block the other gesture while its request is in flight.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;

	List<ActivityInfo> orders = new ArrayList<>();

	/**
	 * headview
	 */
	TextView headerView;

	/**
	 * 筛选弹框
	 */
	ChooseServicePopup filterPopup;

	/**
	 * 筛选的服务id
	 */
	int selectedStatus = -1;
	/**
	 * 筛选列表请求url
	 */
	private String filterUrl = null;
	
	/**
	 * Rebuilt from each filter response; when the content array parses, the first entry has id -1,
	 * which matches the initial selectedStatus, so the unfiltered list corresponds to the all
	 * entry.
	 */
	List<ResultCode> filters = new ArrayList<ResultCode>();

	/**
	 * When set, the next parsed page replaces the list instead of appending to it, and the flag is
	 * then cleared.
	 */
	boolean resetList = false;

	/**
	 * 设置窗口透明度
	 * 
	 * @param alpha
	 */
	void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	/**
	 * 请求订单
	 * 
	 * @param pageIndex
	 * @param status
	 */
	void requestOrders(int pageIndex, int status) {
		// Page and filter requests go through the same httpClient, whose listener is keyed by URL;
		// onResult compares that URL to tell the two apart.
		httpClient.setListener((ResultListener) this, url);
		httpClient.addHeader(credentialType, credentialValue);
		RequestParams params = new RequestParams();
		params.put("page.page", pageIndex + "");
		// The filter id is sent under businessId; -1 is the id of the all entry.
		params.put("businessId", status + "");
		httpClient.postWithParams(getApplicationContext(), url, params);
	}
	
	private void parseFilters(String data){
		if(filters.size() > 0){
			filters.clear();
		}
		try{
			JSONArray sonArray = new JSONObject(data).getJSONArray("content");
			filters.add(new ResultCode(-1,"全部"));
			JSONObject object = null;
			for(int i = 0 ;i < sonArray.length();i++){
				object = sonArray.optJSONObject(i);
				int id = object.getInt("id");
				String name = object.getString("name");
				filters.add(new ResultCode(id, name));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The popup is built once, on the first filter response, and is shown below the order
		// layout each time.
		if(filterPopup == null){
			filterPopup = new ChooseServicePopup(this, filters, new BusinessOrderFilterClickListener(BusinessOrder_FinishedOrCanel.this));
			filterPopup.setOnDismissListener(new BusinessOrderFilterDismissListener(this));
		}
		filterPopup.showAsDropDown(orderLayout);
	} 
	


	/**
	 * 解析订单
	 * 
	 * @param data
	 */
	private void parseOrders(String data) {
		try {
			if (resetList) {
				orders.clear();
				resetList = false;
			}
			JSONObject object = new JSONObject(data).getJSONObject("content");
			JSONArray array = new JSONObject(data).getJSONObject("content")
					.getJSONArray("result");
			int pageSize = object.getInt("pageSize");
			hasNext = object.getBoolean("hasNext");
			// A refresh clears the old rows only once the page header (page size and hasNext) has
			// parsed, so a response without content leaves the previous rows on screen.
			if (isRefreshing) {
				if (orders.size() != 0) {
					orders.clear();
				}
				isRefreshing = false;
			}
			String flowNum = null; // 订单号
			String orderTitle = null; // 订单标题
			float amount = 0.0f; // 订单金额
			String createTime = null; // 生成时间
			String customerLogo = null; // 客户头像
			String customerNickName = null; // 客户昵称
			int customerId = 0;// 客户Id
			String orderItemsStr = null;//订单详情

			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.optJSONObject(i);
				orderTitle = json.getString("orderTitle");
				flowNum = json.getString("flowNum");
				amount = (float) json.getDouble("amount");
				// createTime is in epoch milliseconds and is formatted as a year-month-day string
				// in the device's default time zone.
				long time = json.getLong("createTime");
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				String dateString = simpleDateFormat.format(new Date(time));
				createTime = dateString;
				JSONObject customer = json.getJSONObject("customer");
				customerLogo = customer.getString("logo");
				customerNickName = customer.getString("nickname");
				customerId = customer.getInt("id");
				List lists = new ArrayList<>();
				//服务列表
				orderItemsStr = json.getString("orderItems");
				JSONArray itemsArray = new JSONArray(orderItemsStr);
				for(int k = 0;k < itemsArray.length();k++){
					JSONObject items = itemsArray.optJSONObject(k);
					String serName = items.getString("name");
					String price = items.getString("price");
					String unit = items.getString("unit");
					int count = items.getInt("count");
					lists.add(new OrderInfo(serName, price, unit, count));
				}
				orders.add(new ActivityInfo(flowNum, orderTitle,
						customerNickName, amount, createTime, customerId,
						customerLogo,lists));
			}
			// Pull-to-load is enabled only when the server reports more pages and the list holds
			// at least a full page. With pageSize 10, one page of 10 orders and hasNext true turns
			// it on; a first page of 7 turns it off.
			if (hasNext && pageSize <= orders.size()) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			adapter.notifyDataSetChanged();
			if (orders.size() == 0) {
				if (noDataLayout.getVisibility() == View.GONE) {
					noDataLayout.setVisibility(View.VISIBLE);
				}
				noDataText.setText("还没有订单~");
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After an exception, rows already appended stay in the list; the error panel is shown
			// only if the list ended up empty.
			if (orders.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("数据异常");
			}
		}
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.business_order_finishorcancel_back);
		filterButton = (ImageView) findViewById(R.id.busienss_order_finishorcancel_shaixuan);
		titleText = (TextView) findViewById(R.id.business_order_finishorcancel_toptext);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		orderLayout = (RelativeLayout) findViewById(R.id.rela_order);
		noDataLayout.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
	}

	private void initTitle() {
		String type = getIntent().getExtras().getString("type");
		url = getIntent().getExtras().getString("url");
		if (type.equals("finish")) {
			titleText.setText("已完成订单");
		}
		if (type.equals("cancel")) {
			titleText.setText("已取消订单");
		}
	}

	private void stopListRefresh() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// A refresh started while a load-more is pending only stops the indicators; otherwise it
		// restarts at page 0 with the current filter.
		if (isLoadingMore) {
			stopListRefresh();
		} else {
			isRefreshing = true;
			pageIndex = 0;
			requestOrders(pageIndex, selectedStatus);
		}
	}

	@Override
	public void onResult(String data, String url) {
		// The indicators and the loading dialog are cleared for every response, including the
		// filter one.
		stopListRefresh();
		dismissLoading();
		if (url.equals(this.url)) {
			Logger.error("data", data + "--");
			if (data == null) {
				// A failed load-more undoes the increment made in onLoadMore. For example, a pull
				// from page 1 requests page 2; on failure pageIndex returns to 1, and the next
				// pull requests page 2 again.
				if (isLoadingMore) {
					isLoadingMore = false;
					pageIndex--;
				}
				if (orders.size() == 0) {
					if (noDataLayout.getVisibility() == View.GONE) {
						noDataLayout.setVisibility(View.VISIBLE);
						noDataText.setText("网络加载失败");
					}
				}
			} else {
				// The flag is cleared before parsing, so its earlier value is kept here to roll
				// back the page on a bad return code or an exception.
				boolean wasLoadingMore = isLoadingMore;
				if (isLoadingMore) {
					isLoadingMore = false;
				}
				try {
					JSONObject json = new JSONObject(data);
					if (json.getString("returnCode").equals("100")) {
						parseOrders(data);
					} else {
						if (wasLoadingMore) {
							pageIndex--;
						}
						if (orders.size() == 0) {
							noDataLayout.setVisibility(View.VISIBLE);
							noDataText.setText("数据异常");
						}
					}
				} catch (Exception e) {
					if (wasLoadingMore) {
						pageIndex--;
					}
					e.printStackTrace();
				}
			}
		}
		// Filter responses report failure only through toasts, never through the empty panel, so
		// the order list is left untouched.
		if(url.equals(filterUrl)){
			if(data == null){
				CustomToast.showToast(getApplicationContext(), "网络连接失败");
			}else{
				try{
					JSONObject object = new JSONObject(data);
					if(object.getString("returnCode").equals("100")){
						parseFilters(data);
					}else{
						CustomToast.showToast(getApplicationContext(), "数据解析失败");
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (isRefreshing) {
			stopListRefresh();
		} else {
			isLoadingMore = true;
			pageIndex++;
			requestOrders(pageIndex, selectedStatus);
		}
	}

	@Override
	public void onScrollStop() {
	}

	@Override
	public void onBackPressed() {
		// Restores full window opacity before leaving.
		setWindowAlpha(1.0f);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		}
		if (view == filterButton) {
			// The filter list is fetched only while no popup exists; once the popup is built,
			// later taps just reopen it.
			if (filterPopup != null) {
				filterPopup.showAsDropDown(orderLayout);
			} else {
				showLoading("正在加载...");
				httpClient.setListener((ResultListener) this, filterUrl);
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.get(getApplicationContext(), filterUrl);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_order_finishorcancel);
		initViews();
		initTitle();
		// The filter URL is set here, before any filter tap can use it as both the listener key
		// and the request target.
		filterUrl = getResources().getString(R.string.net_head_business)+"/my.json";
		
		adapter = new OrderAdapter(getApplicationContext(), orders, "business");
		listView = (XListView) findViewById(R.id.business_order_finishorcancel_listview);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setPullLoadEnable(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BusinessOrderItemClickListener(
				BusinessOrder_FinishedOrCanel.this));
		// The header text matches the all entry that the initial selectedStatus of -1 corresponds
		// to.
		headerView = new TextView(getApplicationContext());
		headerView.setTextColor(getResources().getColor(R.color.textblack));
		headerView.setTextSize(18);
		headerView.setPadding(5, 10, 5, 10);
		headerView.setText("全部");
		showLoading("正在加载...");
		listView.addHeaderView(headerView);
		// The first request asks for page 0 with no filter; the loading dialog shown above is
		// dismissed in onResult.
		requestOrders(pageIndex, selectedStatus);
	}
}
