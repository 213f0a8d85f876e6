/*
 * Shows the user's revenue summary for the last 30 days: total order amount, order count and one
 * row per business. onCreate wires the views and a RevenueListAdapter, shows a loading dialog and
 * posts to the income URL with this activity as listener. onResult fills the two text views and
 * appends one RevenueItem per entry of content.income, then refreshes the adapter. A network
 * failure shows a toast, while parse errors are only printed.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BussinessMyRevenue extends DialogBaseActivity implements ResultListener {

	// 关闭
	private ImageView backButton;
	private String incomeUrl;
	private TextView amountText, orderCountText;
	private RevenueListAdapter adapter;
	private ListView listView;
	/**
	 * Entries are only appended, never cleared, so each successful response adds rows.
	 */
	List<RevenueItem> items = new ArrayList<RevenueItem>();
	/**
	 * 收入请求回调
	 */
	@Override
	public void onResult(String data, String errorMessage) {
		dismissLoading();
		if (data == null) {
			CustomToast.showToast(getApplicationContext(), "网络加载失败");
		} else {
			try {
				JSONObject object = new JSONObject(data);
				String return_code = object.getString("returnCode");
				// Only returnCode "100" updates the screen; other codes leave it unchanged.
				if (return_code.equals("100")) {
					if (object.getString("content") != JSONObject.NULL) {
						JSONObject revenueObject = object
								.getJSONObject("content");
						String amount = revenueObject.getString("orderAmount");
						amountText.setText(amount);
						String orderCount = revenueObject.getString("orderCount");
						orderCountText.setText("最近30天订单数  " + orderCount);

						JSONArray jsonArray = revenueObject
								.getJSONArray("income");
						// Each entry needs businessName, orderCount, orderAmount and businessId;
						// optJSONObject gives null for a non-object entry, and the following
						// getString then throws into the catch.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object2 = jsonArray.optJSONObject(i);
							String title = object2.getString("businessName");
							int orderNum = object2.getInt("orderCount");
							String money = object2.getString("orderAmount");
							int order_id = object2.getInt("businessId");
							items.add(new RevenueItem(
									BussinessMyRevenue.this, order_id, title,
									money, orderNum));
						}
						// Reached only if the whole loop succeeds, so a failing entry leaves the
						// adapter un-notified.
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_my_revenue);

		backButton = (ImageView) findViewById(R.id.business_my_revenue_back);
		amountText = (TextView) findViewById(R.id.business_my_money);
		orderCountText = (TextView) findViewById(R.id.business_my_revenue_ordernum);
		listView = (ListView) findViewById(R.id.business_my_revenue_listview);
		adapter = new RevenueListAdapter(BussinessMyRevenue.this);
		listView.setAdapter(adapter);
		backButton.setOnClickListener(new RevenueBackClickListener(this));
		showLoading("正在加载...");
		incomeUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_30_income);
		// The listener is set before the post so the response is delivered to onResult.
		httpClient.setListener(this, incomeUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.postWithDefaults(getApplicationContext(), incomeUrl);
	}
}
