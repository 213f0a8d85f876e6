/*
 * Shows the user's orders in a paged pull-to-refresh list. onCreateView builds the view, registers
 * OrderRefreshReceiver once and requests page 0 through loadOrders, and onRefresh and onLoadMore
 * first adjust page and the refreshing or loadingMore flag. parseOrders maps the JSON into
 * ActivityInfo entries, turning server states into display labels, then updates the adapter and
 * the no-data view.
 */
package com.aldarex.smartlife.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.OrderAdapter;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.OrderConstants;
import com.aldarex.smartlife.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyOrderFragment extends BaseFragment implements XListViewListener{
	private String defaultArgument = "default value";
	private String argument;
	/**
	 * orders holds every order the adapter shows; acceptedOrders gets a second entry for each
	 * order in the OWNER_ACCEPT state.
	 */
	List orders = new ArrayList<ActivityInfo>();	//订单集合
	List acceptedOrders = new ArrayList<ActivityInfo>();
	XListView listView;
	private AsyncHttpClient httpClient;
	private String url = null;
	/**
	 * Zero-based page number sent as page.page; page 0 makes parseOrders clear both lists.
	 */
	int page = 0;// 订单分页页数
	private boolean hasMore = true;// 是否还有更多数据
	boolean refreshing = false; // 正在刷新
	private boolean loadingMore = false;// 正在加载更多
	private boolean initialized = true;
	private OrderAdapter adapter;
	private OrderRefreshReceiver refreshReceiver;

	Context context;
	/**
	 * This context is used to register and unregister the broadcast receiver, and onCreate falls
	 * back to the host activity when it is null.
	 */
	public MyOrderFragment(Context c) {
		context = c;
	}

	public MyOrderFragment() {
	}

	@SuppressLint("ValidFragment")
	public static MyOrderFragment newInstance(String list_index, Context context) {
		MyOrderFragment fragment = new MyOrderFragment(context);

		Bundle args = new Bundle();
		args.putString("quanbu", list_index);
		fragment.setArguments(args);
		return fragment;
	}


	RelativeLayout noDataLayout;
	TextView noDataText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MyOrderFragment1", "MyOrderFragment1-----onCreate");
		if (context == null) {
			context = getActivity();
		}
		Bundle args = getArguments();
		argument = (args != null) ? args.getString("hello") : defaultArgument;
		// The request url is the net_head_order resource followed by /all.json.
		url=getResources().getString(R.string.net_head_order)+"/all.json";
		Log.d("myUrl-----------MyOrderFragment1--------------", url);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("MyOrderFragment1", "MyOrderFragment1-----onCreateView");
		View rootView = inflater.inflate(R.layout.fra_myorder_nag1, container, false);
		listView = (XListView) rootView.findViewById(R.id.frag_listview1);
		noDataLayout=(RelativeLayout)rootView.findViewById(R.id.nodata_rela);
		noDataText=(TextView)rootView.findViewById(R.id.nodata_text);
		// onCreateView runs again for a new view while the fragment and its receiver live on, and
		// the null check stops a second registration.
		if (refreshReceiver == null)
			registerRefreshReceiver();
		showLoading("正在加载");
		loadOrders(page);
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		adapter = new OrderAdapter(getActivity(), orders, "user");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OrderItemClickListener2(this));
		return rootView;
	}

	@Override
	public void onPause() {
		dismissLoading();
		super.onPause();
	}

	void loadOrders(int i) {
		// Each call hides the no-data view, builds a new ApiClient and posts the page number with
		// the credential header chosen below.
		noDataLayout.setVisibility(RelativeLayout.GONE);
		httpClient = new ApiClient();
		String token = PreferenceHelper.getInstance().getString(getActivity(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_USER_approve), null);
		// A stored user token is sent as UserCredentials, otherwise the cookie file's contents as
		// AppCredentials; with neither, the inherited credential fields keep their earlier values.
		if (token != null) {
			credentialKey = "UserCredentials";
			credentialValue = token;
		} else {
			if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
				cookiePath = fileStorage.readFile("/smartlife/app",
						"cookie.db");
				credentialKey = "AppCredentials";
				credentialValue = cookiePath;
			}
		}
		httpClient.addHeader(credentialKey, credentialValue);
		httpClient.post(url, new RequestParams("page.page", i + ""), new OrderListResponseHandler(this));
	}


	/**
	 * Both lists are cleared for page 0, so a first load or a refresh replaces the shown orders and
	 * a later page adds to them.
	 */
	final void parseOrders(String res1) {
		Log.d("data--------", res1);
		if (page == 0) {
			orders.clear();
			acceptedOrders.clear();
		}
		try {
			// Expects content.pageSize, content.hasNext and a content.result array.
			JSONObject jso2 = new JSONObject(res1).getJSONObject("content");
			JSONArray ja = new JSONObject(res1).getJSONObject("content")
					.getJSONArray("result");
			int pageSize = jso2.getInt("pageSize");
			hasMore = jso2.getBoolean("hasNext");
			// A refresh clears orders again and resets the flag; acceptedOrders is cleared only by
			// the page 0 check above.
			if (refreshing) {
				if (orders.size() != 0) {
					orders.clear();
				}
				refreshing = false;
			}
			for (int i = 0; i < ja.length(); i++) {
				JSONObject forder = ja.optJSONObject(i);
				String orderTitle = forder.getString("orderTitle");// 标题
				String flowNum = forder.getString("flowNum");// 流水--订单号
				float aomout = (float) forder.getDouble("amount");// 总金额
				String state = forder.getString("state");// 状态

				// createTime is epoch milliseconds. It is formatted as yyyy-MM-dd HH:mm:ss and
				// then turned into a relative time string.
				long xx=forder.getLong("createTime");
				SimpleDateFormat sdfDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String updateTime = sdfDate.format(new Date(xx));

				updateTime= FormatUtils.formatRelativeTime(updateTime);

				JSONObject fcustpmer = forder.getJSONObject("customer");
				// The logo and nickname are discarded, but a missing key still throws and sends
				// control to the catch block.
				fcustpmer.getString("logo"); // 头像
				fcustpmer.getString("nickname");// 昵称

				int customerId = fcustpmer.getInt("id");// id
				List items = new ArrayList<OrderInfo>();
				// orderItems is read as a string and parsed again into an array, and each element
				// becomes one OrderInfo.
				String gstr = forder.getString("orderItems");
				JSONArray gArray = new JSONArray(gstr);
				for (int j = 0; j < gArray.length(); j++) {
					JSONObject gg = gArray.optJSONObject(j);
					String gname = gg.getString("name");// 名称
					String price = gg.getString("price");// 价格

					String ufit = gg.getString("unit");// 单位
					int gcount = gg.getInt("count");// 数量
					items.add(new OrderInfo(gname, price, ufit, gcount));
				}

				// Known server states are replaced by display labels one check after another, and
				// an unknown state is shown as received. OWNER_ACCEPT orders are also added to
				// acceptedOrders.
				if (state.equals("OWNER_ACCEPT")) {
					state = "已受理";
					acceptedOrders.add(new ActivityInfo(flowNum, orderTitle,
							aomout, updateTime, customerId, items, "已受理"));
				}
				if (state.equals("OWNER_CANCEL")) {
					state = "已取消";
				}
				if (state.equals("CUSTOMER_CANCEL")) {
					state = "未完成";
				}
				if (state.equals("CUSTOMER_CONFIRM")) {
					state = "已完成";
				}
				if (state.equals("CUSTOMER_SUBMIT")) {
					state = "待处理";
				}
				orders.add(new ActivityInfo(flowNum, orderTitle, aomout,
						updateTime, customerId, items, state));
			}
			// Load-more is disabled when there is no next page or fewer orders are held than one
			// page holds. For example, pageSize 10 with 7 orders disables it, and the count covers
			// all loaded pages.
			if (!hasMore
					|| pageSize > orders.size())
				listView.setPullLoadEnable(false);
			else
				listView.setPullLoadEnable(true);
			adapter.notifyDataSetChanged();
			if(orders.size()==0){
				if(noDataLayout.getVisibility()==RelativeLayout.GONE)
					noDataLayout.setVisibility(RelativeLayout.VISIBLE);
				noDataText.setText("还没有订单~");
			}else{
				noDataLayout.setVisibility(RelativeLayout.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the orders already shown are kept, and the error text appears
			// only when none are held.
			if(orders.size()==0){
				noDataLayout.setVisibility(RelativeLayout.VISIBLE);
				noDataText.setText("数据异常");
			}
		}

	}


	/* 注册广播接收者 */
	private void registerRefreshReceiver() {
		refreshReceiver = new OrderRefreshReceiver(this);
		/* 创建 IntentFilter 实例 */
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderConstants.orderStateKey);
		/* 注册广播接收者实例 */
		context.registerReceiver(refreshReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(refreshReceiver);
		Log.d("MyOrderFragment1", "MyOrderFragment1-----onDestroy");
	}

	/**
	 * Also clears loadingMore, so stopping the indicators ends a load-more as well.
	 */
	final void stopRefreshing() {
		loadingMore = false;
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// A refresh during a load-more only stops the indicators; otherwise page resets to 0 so
		// parseOrders replaces both lists.
		if (loadingMore) {
			stopRefreshing();
		} else {
			refreshing = true;
			page = 0;
			loadOrders(page);
		}
	}

	@Override
	public void onLoadMore() {
		// A load-more during a refresh only stops the indicators; otherwise page advances, for
		// example from 0 to 1. hasMore is not checked here; it acts only through the pull-load
		// setting made in parseOrders.
		if (refreshing) {
			stopRefreshing();
		} else {
			loadingMore = true;
			page++;
			loadOrders(page);
		}
	}

	@Override
	public void onScrollStop() {

	}


}
