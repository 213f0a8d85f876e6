/*
 * Shows a merchant's pending orders in a pull-to-refresh expandable list, grouped by the keys of
 * the server's "content" object. loadOrders posts to url with a credential header, and
 * OrderResponseHandler passes a successful body to parsePendingOrders. That method rebuilds groups
 * and childrenByGroup, which OrderExpandableAdapter reads. A pull gesture goes through
 * RefreshListener and RefreshTask back to loadOrders. A broadcast receiver is registered for the
 * fragment's lifetime, from onCreate to onDestroy. The view is built once and reused across
 * onCreateView calls.
 */
package com.aldarex.smartlife.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.OrderConstants;
import com.aldarex.smartlife.util.PreferenceHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PendingOrderFragment extends BaseFragment {

	RelativeLayout noDataLayout;
	PullToRefreshExpandableListView pullToRefreshList;
	ProgressBar progressBar;
	TextView noDataText;
	private View contentView;
	private String url;
	private String title;
	OrderExpandableAdapter orderAdapter;
	/**
	 * Holds group headers in display order. Index i pairs with key i of childrenByGroup.
	 */
	List groups = new ArrayList<OrderGroup>();
	/**
	 * Maps a group position (Integer) to that group's list of ActivityInfo. Both this map and
	 * groups are cleared and rebuilt on each parse.
	 */
	Map childrenByGroup = new HashMap<Integer, List> ();
	ImageLoader imageLoader2 = ImageLoader.getInstance();
	private ReloadReceiver orderReceiver;
	DisplayImageOptions imageOptions;
	
	/**
	 * This no-argument constructor lets the system recreate the fragment; onCreate then restores
	 * url from the arguments.
	 */
	public PendingOrderFragment() {
	}

	/**
	 * The url is also stored in the arguments, so it survives recreation through the no-argument
	 * constructor.
	 */
	public PendingOrderFragment(String title, String url) {
		this.title = title;
		this.url = url;
		Logger.error("title url", title + "--" + url);
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}
	
	/**
	 * Listens for the OrderConstants.orderStateKey broadcast. It must be unregistered in onDestroy
	 * against the same activity.
	 */
	private void registerOrderReceiver() {
		orderReceiver = new ReloadReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(OrderConstants.orderStateKey);
		getActivity().registerReceiver(orderReceiver, filter);
	}
	
	/**
	 * Hides both result views and shows the progress bar. OrderResponseHandler later hides the
	 * progress bar and shows one of the views.
	 */
	void loadOrders() {
		progressBar.setVisibility(View.VISIBLE);
		pullToRefreshList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		AsyncHttpClient client = new ApiClient();
		String data = PreferenceHelper.getInstance().getString(getActivity(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_USER_approve),
				null);
		// Prefer the user's credentials, fall back to the stored app cookie
		if (data != null) {
			credentialKey = "UserCredentials";
			credentialValue = data;
		} else if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
			cookiePath = fileStorage.readFile("/smartlife/app", "cookie.db");
			credentialKey = "AppCredentials";
			credentialValue = cookiePath;
		}
		// If there is neither a stored approval string nor a cookie file, the header is sent with
		// whatever credentialKey and credentialValue already hold.
		client.addHeader(credentialKey, credentialValue);
		client.post(url, new OrderResponseHandler(this));
	}
	
	/**
	 * Example: for content {"A":[o1,o2],"B":[o3]}, keys come in iteration order, giving groups
	 * [OrderGroup(2,"A"), OrderGroup(1,"B")] and childrenByGroup {0:[o1,o2], 1:[o3]}, each order
	 * becoming an ActivityInfo.
	 */
	final void parsePendingOrders(String data) {
		// Both collections are cleared so that a reload replaces the old data instead of appending
		// to it.
		if (childrenByGroup.size() > 0) {
			childrenByGroup.clear();
		}
		if (groups.size() > 0) {
			groups.clear();
		}
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject content = obj.getJSONObject("content");
			Iterator<String> keyIter= content.keys();
			// i counts groups in key-iteration order and becomes the childrenByGroup key, matching
			// the position of the OrderGroup just added.
			int i = 0;
			while (keyIter.hasNext()) {
				Logger.error("hasnext", "hasnext");
				String key = keyIter.next();
				JSONArray orderList = content.getJSONArray(key); 
				int count = orderList.length();
				groups.add(new OrderGroup(this, count, key));
				Logger.error("group.size", groups.size() + "--");
				List<ActivityInfo> itemList = new ArrayList<ActivityInfo>();
				for (int j = 0; j < orderList.length(); j++) {
					JSONObject oneOrder = orderList.optJSONObject(j);
					String orderNo = oneOrder.getString("orderTitle");
					String name = oneOrder.getString("flowNum");
					long time = oneOrder.getLong("createTime");
					// createTime is epoch milliseconds, formatted in the default time zone; 0
					// gives 1970年01月01日 in UTC.
					DateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
					Date date = new Date(time);
					String x = formatter.format(date);
					JSONObject member = oneOrder.getJSONObject("customer");
					String username = member.getString("logo");
					String address = member.getString("nickname");
					int id = member.getInt("id");
					float money = (float) oneOrder.getDouble("amount");
					List<OrderInfo> infoList = new ArrayList<OrderInfo>();
					// orderItems is read as a string and then parsed as its own JSON array.
					String q = oneOrder.getString("orderItems");
					JSONArray items = new JSONArray(q);
					for (int k = 0; k < items.length(); k++) {
						JSONObject goods = items.optJSONObject(k);
						String goodsName = goods.getString("name");
						String picUrl = goods.getString("price");
						String price = goods.getString("unit");
						int amount = goods.getInt("count");
						com.aldarex.smartlife.model.OrderInfo orderItem = new com.aldarex.smartlife.model.OrderInfo(goodsName, picUrl, price, amount);
						infoList.add(orderItem);
					}
					com.aldarex.smartlife.model.ActivityInfo orderInfo = new com.aldarex.smartlife.model.ActivityInfo(name, orderNo,
							address, money, x, id, username, infoList);
					itemList.add(orderInfo);
					Logger.error("i", i + "--");
				}
				childrenByGroup.put(i, itemList);
				i++;
			}
			// An empty content object yields no groups, so the no-orders text is shown instead of
			// the list.
			if (groups.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("暂无未完成订单");
			} else {
				orderAdapter.notifyDataSetChanged();
				pullToRefreshList.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText("解析数据失败");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before super.onCreate. getActivity() is already set here,
		// because the fragment is attached before onCreate runs.
		registerOrderReceiver();
		super.onCreate(savedInstanceState);
		// Reading url back from the arguments lets a fragment rebuilt by the no-argument
		// constructor still have it.
		url = getArguments().getString("url");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and wired, and the first load started, only once per fragment
		// instance. Later calls reuse it.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.business_order_daichuli, null); 
			 imageOptions = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.common_img_defultimg)
		    .showImageForEmptyUri(R.drawable.common_img_defultimg)
		    .showImageOnFail(R.drawable.common_img_defultimg)
		    .cacheInMemory(true)
		    .cacheOnDisc(true)
		    .considerExifParams(true)
		    .bitmapConfig(Bitmap.Config.RGB_565)
		    .build();
			 noDataLayout = (RelativeLayout) contentView.findViewById(R.id.nodata_rela);
			 noDataText = (TextView) contentView.findViewById(R.id.nodata_text);
			 noDataLayout.setVisibility(View.GONE);
		
			pullToRefreshList = (PullToRefreshExpandableListView) contentView
					.findViewById(R.id.expand_listview);
			 progressBar = (ProgressBar)contentView. findViewById(R.id.progress);
			orderAdapter = new OrderExpandableAdapter(this);
			((ExpandableListView)pullToRefreshList.getRefreshableView())
					.setAdapter(orderAdapter);
			((ExpandableListView)pullToRefreshList.getRefreshableView())
			.setGroupIndicator(null);
			pullToRefreshList.setOnRefreshListener(new RefreshListener(this));
			loadOrders();
		}
		// A reused view may still be attached to its previous container. Adding a view that
		// already has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}
	
	@Override
	public void onDestroy() {
		// This pairs with the registration in onCreate.
		getActivity().unregisterReceiver(orderReceiver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
