/*
 * Shows a paged, pull-to-refresh list of the orders whose state is CUSTOMER_CONFIRM. onCreateView
 * binds the views, registers the broadcast receiver once and posts the first page request. The
 * response handler passes a successful reply to parseOrders, which fills the orders list that the
 * adapter and click listener read. onRefresh, onLoadMore and the receiver set pageIndex and the
 * refreshing or loadingMore flag before calling loadOrders, and the handler's onFinish calls
 * stopRefreshing.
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
public class CompletedOrderFragment extends BaseFragment implements XListViewListener {
	
	private OrderAdapter adapter;
	
	private String greeting;
	private String defaultGreeting = "default value";
	private String url = null;
	private AsyncHttpClient httpClient;
	/**
	 * Page number sent as "page.page". Zero is the first page; onLoadMore raises it and the
	 * response handler lowers it again when a request fails.
	 */
	int pageIndex = 0;
	private boolean hasMore = true;
	/**
	 * Set by onRefresh and the receiver, and cleared only in parseOrders; while it is true,
	 * onLoadMore only stops the list indicators.
	 */
	boolean refreshing = false;
	private boolean loadingMore = false;
	
	private CompletedOrderReceiver receiver;
	
	Context context;
	
	/**
	 * The same list object is handed to the adapter and read by the click listener, so it is
	 * changed in place and never replaced.
	 */
	List orders = new ArrayList<ActivityInfo>();
	
	XListView listView;
	RelativeLayout emptyLayout;
	TextView emptyText;

	public CompletedOrderFragment(Context context){
		this.context = context;
	}

	public CompletedOrderFragment() {
	}
	
	@SuppressLint("ValidFragment")
	public static CompletedOrderFragment newInstance(String greeting,Context context){
		CompletedOrderFragment nagfragment1 = new CompletedOrderFragment(context);
		Bundle b = new Bundle();
		b.putString("quanbu", greeting);
		nagfragment1.setArguments(b);
		return nagfragment1;
	}
	
	
	private void registerReceiver(){
		receiver = new CompletedOrderReceiver(this);
		IntentFilter iFilter  = new IntentFilter();
		iFilter.addAction(OrderConstants.orderStateKey);
		
		context.registerReceiver(receiver, iFilter);
	}
		
	/**
	 * Needs the views from onCreateView, since it hides emptyLayout first. User credentials from
	 * preferences come first, then the stored cookie file; if neither exists, the header carries
	 * whatever credentialKey and credentialValue already hold.
	 */
	void loadOrders(int pageIndex){
		emptyLayout.setVisibility(View.GONE);
		
		httpClient = new ApiClient();
		String userApproveString = PreferenceHelper.getInstance().getString(
				getActivity(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_USER_approve), null);
		if (!(userApproveString==null)) {
			credentialKey = "UserCredentials";
			credentialValue = userApproveString;
		}else if(fileStorage.fileExists("/smartlife/app/cookie.db")){
			cookiePath = fileStorage.readFile("/smartlife/app", "cookie.db");
			credentialKey = "AppCredentials";
			credentialValue = cookiePath;
		}
        httpClient.addHeader(credentialKey, credentialValue);
        httpClient.post(url, new RequestParams("page.page", pageIndex + ""), new CompletedOrderResponseHandler(this));
	}
	
	//解析列表数据
		final void parseOrders(String message){
			// Page 0 starts the list over, so earlier rows are dropped before the new page is
			// read.
			if (pageIndex == 0) {
				orders.clear();
			}
			// Any missing key or wrong type throws and ends parsing at that point; orders added
			// before the failure stay in the list.
			try {
				JSONObject contentJsonObject = new JSONObject(message).getJSONObject("content");
				JSONArray respArray = contentJsonObject.getJSONArray("result");
				int pageSize = contentJsonObject.getInt("pageSize");
				
				hasMore = contentJsonObject.getBoolean("hasNext");
				if(refreshing){
					refreshing = false;
					if(orders.size() != 0){
						orders.clear();
					}
				}
				for (int i = 0; i < respArray.length(); i++) {
					JSONObject o = respArray.optJSONObject(i);
					String orderTitle = o.getString("orderTitle");
					String flowNum = o.getString("flowNum");
					float amount = (float) o.getDouble("amount");
					String state = o.getString("state");
					
					long createTime = o.getLong("createTime");
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					final String create_date = formatter.format(new Date(createTime));
					
					String create_at = FormatUtils.formatRelativeTime(create_date);
					
					
					JSONObject customer = o.getJSONObject("customer");
					String logo = customer.getString("logo");
					String nickname = customer.getString("nickname");
					int customerId = customer.getInt("id");
					
					List<OrderInfo> orderItems = new ArrayList<OrderInfo>();
					// orderItems is read as text and then parsed as a JSON array of items, each
					// with name, price, unit and count.
					String oi = o.getString("orderItems");
					JSONArray jsonArray = new JSONArray(oi);
					for(int j = 0;j < jsonArray.length(); j++){
						JSONObject orderItemsObject = jsonArray.optJSONObject(j);
						String name = orderItemsObject.getString("name");
						String price = orderItemsObject.getString("price");
						String unit = orderItemsObject.getString("unit");
						int count = orderItemsObject.getInt("count");
						
						OrderInfo orderInfo = new OrderInfo(name, price, unit, count);
						orderItems.add(orderInfo);
					}
					
					String states = "已完成";
					// Both fragments request the same all.json URL, so rows are filtered here:
					// only CUSTOMER_CONFIRM orders are kept and every other state is skipped.
					if(state.equals("CUSTOMER_CONFIRM")){
						states = "已完成";
						ActivityInfo order = new ActivityInfo(flowNum, orderTitle, amount, create_at,customerId, orderItems,states);
						orders.add(order);
					}
					
				}
				// Load-more stays on only if the server reports more pages and the kept rows fill
				// at least one page. For example, pageSize 10 with 4 completed orders left after
				// filtering turns it off even when hasNext is true.
				if (hasMore && pageSize <= orders.size()) {
					listView.setPullLoadEnable(true);
				}else {
					listView.setPullLoadEnable(false);
				}
				adapter.notifyDataSetChanged();
				if(orders.size()==0){
					if(emptyLayout.getVisibility()==View.GONE){
						emptyLayout.setVisibility(View.VISIBLE);
					}
					emptyText.setText("还没有订单~");
				}else {
					emptyLayout.setVisibility(View.GONE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				
				// An error message appears only when there is nothing to show; otherwise the rows
				// already loaded stay visible.
				if (orders.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					emptyText.setText("数据异常");
				}
				
			}
		}
	
	/**
	 * Resets loadingMore but leaves refreshing as it is.
	 */
	final void stopRefreshing(){
		loadingMore = false;
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
		// A refresh started during a load-more is dropped, and both indicators are stopped.
		if(loadingMore){
			stopRefreshing();
		}else {
			refreshing = true;
			pageIndex = 0;
			loadOrders(pageIndex);
		}
	}

	@Override
	public void onLoadMore() {
		// The same rule in the other direction: a load-more during a refresh is dropped.
		if(refreshing){
			stopRefreshing();
		}else {
			loadingMore = true;
			pageIndex++;
			loadOrders(pageIndex);
		}
		
	}
	
	@Override
	public void onScrollStop() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("MyOrderFragment4", "MyOrderFragment4-----onCreate");
		// The no-argument constructor leaves context null, so the activity is used instead.
		if (context == null) {
			context = getActivity();
		}
		Bundle b = getArguments();
        greeting = b != null ? b.getString("hello"): defaultGreeting;
        url = getResources().getString(R.string.net_head_order)+"/all.json";
        Log.d("myUrl-----------MyOrderFragment4--------------", url);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.fra_myorder_nag1, container, false);
		Log.d("MyOrderFragment4", "MyOrderFragment4-----onCreateView");
		listView = (XListView)layout.findViewById(R.id.frag_listview1);
		emptyLayout = (RelativeLayout)layout.findViewById(R.id.nodata_rela);
		emptyText = (TextView)layout.findViewById(R.id.nodata_text);
		
		// The null check keeps a recreated view from registering a second receiver; the one
		// receiver is unregistered in onDestroy.
		if(receiver == null){
			registerReceiver();
		}
		
		showLoading("正在加载");
		// The request starts before the adapter is set. This works because the response is handled
		// later, after this method has returned.
		loadOrders(pageIndex);
		
		listView.setXListViewListener(this);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		adapter = new OrderAdapter(getActivity(), orders,"user");
		listView.setAdapter(adapter);
		
		// Taps go to CompletedOrderClickListener, which reads this fragment's orders, context and
		// dataManager.
		listView.setOnItemClickListener(new CompletedOrderClickListener(this));
		
		return layout;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
		Log.d("MyOrderFragment4", "MyOrderFragment4-----onDestroy");
	}
	
	@Override
	public void onPause() {
		// Hides the loading view that onCreateView showed.
		dismissLoading();
		super.onPause();
	}
}
