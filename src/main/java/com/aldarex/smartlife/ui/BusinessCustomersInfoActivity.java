/*
 * Shows one customer's header (name, address, logo from the launching Intent) and a paged list of
 * that customer's orders with their running total. requestPage posts a page index to ordersUrl,
 * and onResult checks the return code before passing the JSON to parseOrders. parseOrders either
 * replaces or appends to the shared orders list and refreshes the adapter. Pull-to-refresh and
 * load-more share the refreshing and loadingMore flags, so one is ignored while the other is in
 * flight. pageIndex is rolled back when a load-more fails.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.OrderAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.XListView;
import com.aldarex.smartlife.commonview.XListViewListener;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessCustomersInfoActivity extends DialogBaseActivity implements View.OnClickListener, ResultListener, XListViewListener{

	private ImageView backButton,userLogo;
	private TextView communityText,moneyText,usernameText;
	private RelativeLayout userLayout;
	private int userId;
	private String userAddress;
	private XListView listView;
	private OrderAdapter orderAdapter;
	private DisplayImageOptions imageOptions;
	private String ordersUrl = null;
	/**
	 * Incremented before a load-more request and decremented when that request fails, so the next
	 * attempt asks for the same page again.
	 */
	private int pageIndex = 0;
	/**
	 * Taken from each reply; together with the list size, it decides whether load-more stays
	 * enabled.
	 */
	private boolean hasNext = true;
	private boolean refreshing = false,loadingMore = false;
	/**
	 * The same list is given to the adapter in initViews. Changes to it are followed by
	 * notifyDataSetChanged.
	 */
	List<ActivityInfo> orders = new ArrayList<ActivityInfo>();
	
	private void requestPage(int index) {
		httpClient.setListener(this, ordersUrl);
		httpClient.addHeader(credentialType, credentialValue);
		RequestParams params = new RequestParams();
		// The server reads the page number from the "page.page" form field.
		params.put("page.page", index + "");
		httpClient.postWithParams(getApplicationContext(), ordersUrl, params);
	}
	private void parseOrders(String data){
		String orderTitle,flowNum,orderItems,state,orderItemName,orderItemPrice,dateTime,orderItemUnit;
		float amount = 0.0f;
		long createTime;
		int pageSize,orderItemCount;
		String customerLogo,customerNickname;
		int customerId;
		try {
			JSONObject allData = new JSONObject(data).getJSONObject("content");
			JSONArray perData = new JSONObject(data).getJSONObject("content").getJSONArray("result");
			pageSize = allData.getInt("pageSize");
			hasNext = allData.getBoolean("hasNext");
			// A refresh clears the list so page 0 replaces the old rows. Otherwise new rows are
			// appended after the existing ones.
			if(refreshing){
				if(orders.size() != 0){
					orders.clear();
				}
				refreshing = false;
			}
			for(int i = 0;i<perData.length();i++){
				JSONObject data1 = perData.optJSONObject(i);
				orderTitle = data1.getString("orderTitle");
				flowNum = data1.getString("flowNum");
				amount = (float) data1.getDouble("amount");
				state = data1.getString("state");
				createTime = data1.getLong("createTime");
				// Formats the epoch-millisecond createTime as a year-month-day date in the
				// device's default time zone.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
				dateTime = formatter.format(new Date(createTime));
				JSONObject tempCustomer = data1.getJSONObject("customer");
				customerLogo = tempCustomer.getString("logo");
				customerNickname = tempCustomer.getString("nickname");
				customerId = tempCustomer.getInt("id");
				List items = new ArrayList();
				// orderItems is read as a string and parsed again as a JSON array of name, price,
				// unit and count entries.
				orderItems = data1.getString("orderItems");
				JSONArray orderItem = new JSONArray(orderItems);
				for(int j = 0;j<orderItem.length();j++){
					JSONObject data2 = orderItem.optJSONObject(j);
					orderItemName = data2.getString("name");
					orderItemPrice = data2.getString("price");
					orderItemUnit = data2.getString("unit");
					orderItemCount = data2.getInt("count");
					items.add(new OrderInfo(orderItemName, orderItemPrice, orderItemUnit, orderItemCount));
				}
				// Known state codes are replaced by display labels; an unrecognised code is shown
				// as it arrived.
				if(state.equals("OWNER_ACCEPT")){
					state = "商户已受理";
				}
				if(state.equals("OWNER_CANCEL")){
					state = "商户已取消";
				}
				if(state.equals("CUSTOMER_CANCEL")){
					state = "客户已取消";
				}
				if(state.equals("CUSTOMER_CONFIRM")){
					state = "客户已完成";
				}
				if(state.equals("CUSTOMER_SUBMIT")){
					state = "客户已提交";
				}
				orders.add(new ActivityInfo(flowNum, orderTitle, amount, dateTime, customerId, items, state));
			}
			// The total adds getRating() over every loaded order, not just the new page, and is
			// shown with a 元 suffix.
			float sum = 0;
			for(int i = 0;i<orders.size();i++){
				ActivityInfo tempInfo = (ActivityInfo) orders.get(i);
				sum = sum+tempInfo.getRating();
			}
			moneyText.setText(sum+"元");
			// Load-more is enabled only when the server reports more pages and the list holds at
			// least one full page. For example, with pageSize 10 and 7 orders it stays off even if
			// hasNext is true.
			if(hasNext&&pageSize <= orders.size()){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
			}
			orderAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure only shows a toast when nothing is listed, so a bad later page
			// leaves the existing rows silently.
			if(orders.size()==0){
				CustomToast.showToast(getApplicationContext(), "数据异常");
			}
		}
	}
	
	private void stopLoadingIndicators(){
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	private void initViews(){
		userLayout = (RelativeLayout) findViewById(R.id.customers_userRela);
		backButton = (ImageView) findViewById(R.id.customers_back);
		userLogo = (ImageView) findViewById(R.id.customers_userlogo);
		communityText = (TextView) findViewById(R.id.customers_userCommunity);
		moneyText = (TextView) findViewById(R.id.customers_money);
		usernameText = (TextView) findViewById(R.id.customers_username);
		listView = (XListView) findViewById(R.id.customers_listview);

		userLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		listView.setXListViewListener(this);
		listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listView.setPullLoadEnable(false);
		orderAdapter = new OrderAdapter(getApplicationContext(), orders, "info");
		listView.setAdapter(orderAdapter);
		listView.setOnItemClickListener(new CustomerInfoItemClickListener(BusinessCustomersInfoActivity.this));
	}
	
	@Override
	public void onRefresh() {
		// A refresh arriving during load-more just stops the indicators. Otherwise it restarts
		// from page 0.
		if(loadingMore){
			stopLoadingIndicators();
		}else{
			refreshing = true;
			pageIndex = 0;
			requestPage(pageIndex);
		}
	}
	
	@Override
	public void onResult(String data, String url) {
		// Indicators and the loading dialog are cleared for every reply before the URL is checked.
		stopLoadingIndicators();
		dismissLoading();
		if(url.equals(ordersUrl)){
			Logger.error("data", data+"--");
			if(data == null){
				refreshing = false;
				if(loadingMore){
					loadingMore = false;
					pageIndex--;
				}
				if(orders.size()==0){
				CustomToast.showToast(getApplicationContext(), "网络连接失败");
				}
			}else{
				// Captures whether this reply answers a load-more before the flag is cleared, so
				// the non-100 branch can still roll back pageIndex.
				boolean pageRequested = loadingMore;
				if(loadingMore){
					loadingMore = false;
				}
				String returnCode = null;
				try {
					JSONObject allData = new JSONObject(data);
					returnCode = allData.getString("returnCode");
					if(returnCode.equals("100")){
						parseOrders(data);
					}else{
						refreshing = false;
						if(pageRequested){
							pageIndex--;
						}
						if(orders.size()==0){
						CustomToast.showToast(getApplicationContext(), "数据异常");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more is ignored during a refresh; otherwise it requests the next page.
		if(refreshing){
			stopLoadingIndicators();
		}else{
			loadingMore = true;
			pageIndex++;
			requestPage(pageIndex);
		}
	}

	@Override
	public void onScrollStop() {
	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton){
			finish();
		}
		if(v == userLayout){
			Bundle bd = new Bundle();
			// Passes the customer id as a string with type "other" to the profile screen.
			bd.putString("id", userId+"");
			bd.putString("type", "other");
			settings.startActivityWithBundleAnim(this, UserPersionActivity.class,bd,R.anim.push_left_in,R.anim.push_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customers_info);
		
		initViews();
		
		// The app icon is shown while loading, for an empty URI and on failure. Images are cached
		// in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
				.showImageForEmptyUri(R.drawable.icon)
				.showImageOnFail(R.drawable.icon).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The Intent must carry extras with "id", "address", "name" and "logo".
		userId = getIntent().getExtras().getInt("id");
		userAddress = getIntent().getExtras().getString("address");
		String userName = getIntent().getExtras().getString("name");
		String userlogo = getIntent().getExtras().getString("logo");
		usernameText.setText(userName);
		communityText.setText(userAddress);
		Logger.error("logo", userlogo+"-");
		imageLoader.getInstance().displayImage(userlogo, userLogo, imageOptions);
		// For example, with userId 42 the URL is the owner-order base followed by "/42/all.json".
		ordersUrl = getResources().getString(R.string.net_head_order_owner) + "/" + userId + "/" + "all.json";
		showLoading("正在加载...");
		// The first request is for page 0 with refreshing false, so its rows are appended to the
		// empty list.
		requestPage(pageIndex);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
