/*
 * Runs a keyword search for orders against a server endpoint and shows the matches in a list.
 * onCreate binds the views and starts a first search at once, and later searches start from clicks
 * on the search-number view. searchOrders posts the trimmed keyword, and the reply comes back
 * through onResult. onResult checks the return code and content, then hands the whole reply to
 * parseOrders. parseOrders builds ActivityInfo rows, each holding its OrderInfo items, and
 * switches visibility among the progress bar, the list and two empty-state layouts.
 */
package com.aldarex.smartlife.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.OrderListAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.model.OrderInfo;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CleanableEditText;
import com.aldarex.smartlife.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessOrdersListBySearceActivity extends DialogBaseActivity
		implements View.OnClickListener, ResultListener {
	/**
	 * Holds ActivityInfo rows; parseOrders replaces it with a new list on every successful parse,
	 * so old results never mix with new ones.
	 */
	private List orders;
	private OrderListAdapter adapter;

	private ListView listView;
	private ProgressBar progressBar;
	private RelativeLayout noDataLayout;
	private RelativeLayout noSearchResultLayout;

	private TextView noDataText;
	private TextView noDataSubText;
	private TextView searchNumber;
	private CleanableEditText searchContent;
	/**
	 * Used both as the POST target and as the key in onResult for matching which request a
	 * callback belongs to.
	 */
	private String requestUrl = "";// 网络请求URL

	private void initRequestUrlAndSearch() {
		requestUrl = getResources().getString(
				R.string.net_search_order_by_number);
		// This first search sends whatever the search field holds, even an empty string, because
		// the empty-keyword check exists only in onClick.
		searchOrders();// 按关键字搜索订单
	}

	/**
	 * 数据解析
	 * 
	 * @param result
	 * @return void
	 */
	@SuppressLint("SimpleDateFormat")
	private void parseOrders(String result) {

		// Any missing key or wrong type aborts the whole parse, so one bad order hides every order
		// and shows the parse-failure message instead.
		try {

			JSONObject object = new JSONObject(result);
			JSONArray contentArr = (JSONArray) object.get("content");
			orders = new ArrayList();

			// Formats in the device's default time zone, so the same timestamp can show a
			// different day on different devices.
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日");

			for (int i = 0; i < contentArr.length(); i++) {
				JSONObject info = (JSONObject) contentArr.get(i);
				String flowNum = info.getString("flowNum");
				String orderName = info.getString("orderTitle");
				long  createTime = info.getLong("createTime");
				
				
				// createTime is read as epoch milliseconds; for example, 0 becomes 1970年01月01日
				// when the zone is UTC.
				String payTime = dateformat.format(new Date(createTime));
				float payAmount = (float) info.getDouble("amount");

				JSONObject obj = info.getJSONObject("customer");
				String logo = obj.getString("logo");
				String nickName = obj.getString("nickname");
				int id = obj.getInt("id");// 订单列表会细化到具体的商品

				List itemOrder = new ArrayList();
				// Reading the items as a string and re-parsing them accepts either a real JSON
				// array or a string that contains one, since getString returns an array's JSON
				// text.
				String orderItems = info.getString("orderItems");
				JSONArray jsonArray = new JSONArray(orderItems);
				for (int j = 0; j < jsonArray.length(); j++) {
					// optJSONObject gives null for a non-object element, and the getString that
					// follows then throws, which the outer catch handles.
					JSONObject itemObject = jsonArray.optJSONObject(j);
					String itemName = itemObject.getString("name");
					String itemPrice = itemObject.getString("price");
					String itemUnit = itemObject.getString("unit");
					int itemTotal = itemObject.getInt("count");

					itemOrder.add(new OrderInfo(itemName, itemPrice, itemUnit,
							itemTotal));
				}

				ActivityInfo order = new ActivityInfo(flowNum, orderName,
						nickName, payAmount, payTime, id, logo, itemOrder);
				orders.add(order);
			}

			if (orders.size() == 0) {
				noSearchResultLayout.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				noDataText.setText("没有找到符合的订单");
				noDataSubText.setText("没有找到符合的订单");
			} else {
				noDataLayout.setVisibility(View.GONE);
				noSearchResultLayout.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				adapter = new OrderListAdapter(
						BusinessOrdersListBySearceActivity.this, orders);
				listView.setAdapter(adapter);
				listView.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			noDataLayout.setVisibility(View.GONE);
			noSearchResultLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			noDataText.setText("解析数据失败");
			noDataSubText.setText("解析数据失败");
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @return void
	 */
	private void initViews() {
		searchNumber = (TextView) findViewById(R.id.search_number);
		searchContent = (CleanableEditText) findViewById(R.id.edit_search_content);
		listView = (ListView) findViewById(R.id.listview);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		noSearchResultLayout = (RelativeLayout) findViewById(R.id.nodata_rela_by_search);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		noDataSubText = (TextView) findViewById(R.id.nodata_text1);
		// Only this view starts later searches; the edit field itself has no listener here.
		searchNumber.setOnClickListener(this);
	}

	/**
	 * 按关键字搜索订单
	 * 
	 * @return void
	 */
	private void searchOrders() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

		// The listener and URL must be registered before the post, or the reply would not be
		// routed back to onResult.
		httpClient.setListener(this, requestUrl);
		httpClient.addHeader(credentialType, credentialValue);
		RequestParams params = new RequestParams();
		try {
			// Surrounding spaces are trimmed, so "  123 " is sent as "123".
			params.put("keywords", searchContent.getText().toString().trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpClient.postWithParams(getApplicationContext(), requestUrl, params);
	}

	/**
	 * 网络访问回调函数
	 * 
	 * @param result
	 *            执行结果
	 * @param url
	 *            URL地址
	 * 
	 * @return void
	 */
	@Override
	public void onResult(final String result, String url) {
		Logger.error("data", result);
		// Replies for any other URL reaching this listener are ignored.
		if (url.equals(requestUrl)) {
			try {
				JSONObject jsObject = new JSONObject(result);
				final String returnCode = jsObject.getString("returnCode");
				// Only code "100" counts as success, and any other code shows the default hint
				// layout.
				if (returnCode != null && returnCode.equals("100")) {
					// getString on a JSON array returns its text, so an empty array compares equal
					// to "[]"; a missing content key throws and falls into the catch below.
					if (jsObject.getString("content") == null
							|| jsObject.getString("content").equals("")
							|| jsObject.getString("content").equals("[]")) {
						noDataLayout.setVisibility(View.GONE);
						noSearchResultLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						noDataText.setText("没有找到符合的订单");
						noDataSubText.setText("没有找到符合的订单");
					} else {
						// 数据解析
						parseOrders(result);
					}
				} else {
					listView.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.VISIBLE);
					noSearchResultLayout.setVisibility(View.GONE);
					noDataText.setText("根据订单号或手机号快速查找订单。");
					progressBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				noDataLayout.setVisibility(View.GONE);
				noSearchResultLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				noDataText.setText("数据解析失败");
				noDataSubText.setText("数据解析失败");
			}
		}
	}

	/**
	 * 单击响应函数
	 * 
	 * @param v
	 *            控件
	 * 
	 * @return void
	 */
	@Override
	public void onClick(View v) {
		// Trimming means a keyword of only spaces is rejected with a toast and no request is sent.
		if (!"".equals(searchContent.getText().toString().trim())) {
			searchOrders();
		} else {
			CustomToast
					.showToast(BusinessOrdersListBySearceActivity.this, "搜索关键字不能为空");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first: initRequestUrlAndSearch starts a search at once and needs the progress
		// bar, list and search field already bound.
		setContentView(R.layout.business_orders_list_by_search);
		initViews();
		initRequestUrlAndSearch();
	}
}
