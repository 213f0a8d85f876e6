/*
 * Shows the merchant's management summary. On creation it builds the views hidden, registers a
 * broadcast receiver for the refreshBusiness action, and sends one GET for the merchant summary
 * with the inherited credential header. The response comes back through onResult, which fills in
 * the counts for customers, pending orders and services. When there are no services it shows an
 * add-service prompt instead, and on failure it shows an error panel. Clicks on each summary row
 * open the matching management screen with a left push animation, and the receiver is unregistered
 * in onDestroy to pair with its registration.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.fragment.BusienssOrdersManagement;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;

import org.json.JSONObject;

/**
 * 商家管理页
 * 
 */
public class BusinessManagementActivity extends DialogBaseActivity implements
		View.OnClickListener, ResultListener {

	/**
	 * 返回按钮
	 */
	private ImageView backButton;

	/**
	 * 管理主区域
	 */
	private RelativeLayout mainLayout;

	/**
	 * 我的客户
	 */
	private RelativeLayout customsLayout;
	/**
	 * 我的订单
	 */
	private RelativeLayout orderLayout;
	/**
	 * 我的服务
	 */
	private RelativeLayout serviceLayout;
	/**
	 * 我的收入
	 */
	private RelativeLayout myIncomeLayout;
	/**
	 * 添加新服务按钮
	 */
	private RelativeLayout addServiceButton;

	/**
	 * 添加提示栏
	 */
	LinearLayout noticeAddLayout;

	/**
	 * 添加提示栏文字
	 */
	private TextView noticeText;

	/**
	 * 客户管理文字
	 */
	private TextView customsText;
	/**
	 * 订单管理文字
	 */
	private TextView orderText;
	/**
	 * 服务管理文字
	 */
	private TextView serviceText;

	/**
	 * 无数据文字
	 */
	private TextView noDataText;

	/**
	 * 无数据布局
	 */
	RelativeLayout noDataLayout;

	boolean loaded = false;

	/**
	 * 请求URL
	 */
	private String requestUrl = null;

	/**
	 * 订单待处理气泡
	 */
	private TextView pendingOrderPoint;

	/**
	 * Registered in initReceiver during onCreate and unregistered in onDestroy; it is constructed
	 * with this activity.
	 */
	private RefreshReceiver refreshReceiver;

	private void initReceiver() {
		refreshReceiver = new RefreshReceiver(this);
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("refreshBusiness");
		registerReceiver(refreshReceiver, intentfilter);
	}

	private void initViews() {
		customsLayout = (RelativeLayout) findViewById(R.id.business_management_customs);
		myIncomeLayout = (RelativeLayout) findViewById(R.id.business_management_myincome);
		mainLayout = (RelativeLayout) findViewById(R.id.business_management_main);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		addServiceButton = (RelativeLayout) findViewById(R.id.business_common_add);
		orderLayout = (RelativeLayout) findViewById(R.id.business_management_order);
		serviceLayout = (RelativeLayout) findViewById(R.id.business_management_service);
		backButton = (ImageView) findViewById(R.id.business_managment_back);

		customsText = (TextView) findViewById(R.id.business_managemeng_text_customs);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		noticeText = (TextView) findViewById(R.id.business_common_notice_text);
		orderText = (TextView) findViewById(R.id.business_managemeng_text_order);
		serviceText = (TextView) findViewById(R.id.business_managemeng_text_service);
		pendingOrderPoint = (TextView) findViewById(R.id.my_ordermanage_point);

		noticeAddLayout = (LinearLayout) findViewById(R.id.business_common_noticeadd);
		noticeText.setText("掌柜的，有啥好货赶紧拿出来上架吧~");
		// All three result panels start hidden, and onResult reveals one of them depending on the
		// response; a return code other than 100 leaves all three hidden.
		noticeAddLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);

		customsLayout.setOnClickListener(this);
		myIncomeLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		addServiceButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * Builds the URL from two string resources, registers this activity as the listener for that
	 * URL, adds the credential header and sends a GET; the loading dialog is closed again at the
	 * top of onResult.
	 */
	final void loadData() {
		requestUrl = getResources().getString(R.string.net_head_business)
				+ getResources().getString(R.string.net_business_my);
		httpClient.setListener((ResultListener) this, requestUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.get(getApplicationContext(), requestUrl);
		showLoading("正在加载...");
	}

	@Override
	public void onResult(String data, String url) {
		dismissLoading();
		// A null body is treated as a network failure.
		if (data == null) {
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText("网络连接失败");
		} else {
			Logger.error("微商管理 data", data);
			// returnCode stays null when the body is not valid JSON or lacks the field, so the
			// success branch below is skipped and only the parse-failure panel shows.
			String returnCode = null;
			try {
				JSONObject json = new JSONObject(data);
				returnCode = json.getString("returnCode");
			} catch (Exception e) {
				e.printStackTrace();
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("数据解析失败");
			}
			if ("100".equals(returnCode)) {
				try {
					// The body is parsed a second time to reach content; a missing newOrder,
					// customer or business field throws and ends in the same parse-failure panel.
					JSONObject json = new JSONObject(data)
							.getJSONObject("content");
					int newOrderNum = json.getInt("newOrder");
					int customNum = json.getInt("customer");
					int serviceNum = json.getInt("business");
					// With zero services only the add prompt appears and the main area stays
					// hidden, so the customer and order counts are not displayed. For example,
					// newOrder 3, customer 5 and business 0 shows just the prompt.
					if (serviceNum == 0) {
						noticeAddLayout.setVisibility(View.VISIBLE);
					} else {
						customsText.setText(customNum + "个客户");
						orderText.setText(newOrderNum + "个待处理订单");
						serviceText.setText(serviceNum + "个服务");
						mainLayout.setVisibility(View.VISIBLE);
						// The bubble shows the raw count, so 4 pending orders shows 4; at zero the
						// bubble is hidden and its text is left as it was.
						if (newOrderNum == 0) {
							pendingOrderPoint.setVisibility(View.GONE);
						} else {
							pendingOrderPoint.setVisibility(View.VISIBLE);
							pendingOrderPoint.setText(newOrderNum + "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText("数据解析失败");
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == customsLayout) {
			settings.startActivityWithAnim(this,
					BusinessCustomersManagment.class, R.anim.push_left_in,
					R.anim.push_left_out);
		}
		if (view == myIncomeLayout) {
			settings.startActivityWithAnim(this,
					BussinessMyRevenue.class, R.anim.push_left_in,
					R.anim.push_left_out);
		}
		// Unlike the other rows, this one builds its own intent so it can attach the pending
		// count, then applies the same push animation.
		if (view == orderLayout) {
			Intent inteent = new Intent(BusinessManagementActivity.this,
					BusienssOrdersManagement.class);
			// The bubble text goes out as a String under "pendingNum", whether or not the
			// bubble is visible.
			inteent.putExtra("pendingNum", pendingOrderPoint.getText().toString());
			startActivity(inteent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		if (view == serviceLayout) {
			settings.startActivityWithAnim(this, BusinessServiceManagement.class,
					R.anim.push_left_in, R.anim.push_left_out);
		}
		if (view == addServiceButton) {
			settings.startActivityWithAnim(this, BusinessAddServicceActivity.class,
					R.anim.push_left_in, R.anim.push_left_out);
		}
		if (view == backButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before loadData because the response handler writes to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_managment);
		initViews();
		initReceiver();
		loadData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
