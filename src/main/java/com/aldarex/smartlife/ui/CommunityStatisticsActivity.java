/*
 * Shows a manager's statistics: totals of invited users, invited shops and their orders and trade
 * amount, announcements and activities, plus this-week and last-week shop, order and amount
 * figures. onCreate binds twelve text views and posts one request to net_head plus the statistic
 * path. onResult parses content and sets each view in turn. A failed request only shows a toast,
 * and the views keep their layout text.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

public class CommunityStatisticsActivity extends DialogBaseActivity implements ResultListener {
	private ImageView backButton;
	/**
	 * One view per statistic; each is filled from the matching key in the response's content
	 * object.
	 */
	private TextView userTotalView, orderTotalView, announcementTotalView, activityCountView, amountTotalView, shopTotalView, shopWeekView, orderWeekView, amountWeekView, shopLastWeekView, orderLastWeekView, amountLastWeekView;
	private String statisticsUrl = null;

	@Override
	public void onResult(String result, String error) {
		dismissLoading();
		// A null result means the network call failed; nothing is parsed.
		if (result == null) {
			CustomToast.showToast(getApplicationContext(), "网络连接失败");
		} else {
			try {
				// Keys are read in order. A missing key throws a JSONException, which is caught
				// below and leaves that view and all later ones unchanged.
				JSONObject resultObj = new JSONObject(result);
				JSONObject contentObj = resultObj.getJSONObject("content");
				String userTotal = contentObj.getString("invitedUserCount");
				userTotalView.setText(userTotal);// 邀请用户的总计
				String gonggaoTotal = contentObj.getString("announcementCount");
				announcementTotalView.setText(gonggaoTotal);// 公告总计
				String activityCount = contentObj.getString("activityCount");
				activityCountView.setText(activityCount);// 活动总计
				String shopTotal = contentObj.getString("invitedShopCount"); // 邀请商铺总计
				shopTotalView.setText(shopTotal);
				String orderTotal = contentObj.getString("invitedOrderCount"); // 邀请商铺的订单总计
				// getString returns "null" for a JSON null, so the order total and the three
				// amounts are skipped when null or empty and keep the layout's text. The other
				// counts are set without this check.
				if ((orderTotal != null) && (!orderTotal.equals("null")) && (!orderTotal.equals(""))) {
					orderTotalView.setText(orderTotal);
				}
				String amountTotal = contentObj.getString("invitedOrderAmount"); // 邀请商铺的交易总额
				if ((amountTotal != null) && (!amountTotal.equals("null")) && (!amountTotal.equals(""))) {
					amountTotalView.setText(amountTotal);
				}
				String shopWeek = contentObj.getString("invitedShopCount_thisWeek");// 本周邀请商铺
				shopWeekView.setText(shopWeek);
				String orderWeek = contentObj.getString("invitedOrderCount_thisWeek");// 本周邀请商铺订单
				orderWeekView.setText(orderWeek);
				String amountWeek = contentObj.getString("invitedOrderAmount_thisWeek");// 本周邀请商铺交易总额
				if ((amountWeek != null) && (!amountWeek.equals("null")) && (!amountWeek.equals(""))) {
					amountWeekView.setText(amountWeek);
				}
				String shopLastweek = contentObj.getString("invitedShopCount_lastWeek");// 上周邀请商铺
				shopLastWeekView.setText(shopLastweek);
				String orderLastweek = contentObj.getString("invitedOrderCount_lastWeek");// 上周邀请商铺订单
				orderLastWeekView.setText(orderLastweek);
				String amountLastweek = contentObj.getString("invitedOrderAmount_lastWeek");// 上周邀请商铺交易总额
				if ((amountLastweek != null) && (!amountLastweek.equals("null")) && (!amountLastweek.equals(""))) {
					amountLastWeekView.setText(amountLastweek);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_statistics);

		announcementTotalView = (TextView) findViewById(R.id.tongji_gonggaoTotal);
		activityCountView = (TextView) findViewById(R.id.tongji_huodongTotal);
		amountWeekView = (TextView) findViewById(R.id.tongji_jiaoyie_benzhou);
		amountLastWeekView = (TextView) findViewById(R.id.tongji_jiaoyie_shangzhou);
		amountTotalView = (TextView) findViewById(R.id.tongji_moneyTotal);
		orderWeekView = (TextView) findViewById(R.id.tongji_dingdan_benzhou);
		orderLastWeekView = (TextView) findViewById(R.id.tongji_dingdan_shangzhou);
		orderTotalView = (TextView) findViewById(R.id.tongji_orderTotal);
		userTotalView = (TextView) findViewById(R.id.tongji_userTotal);
		shopTotalView = (TextView) findViewById(R.id.tongji_weishangTotal);
		shopWeekView = (TextView) findViewById(R.id.tongji_yaoqing_benzhou);
		shopLastWeekView = (TextView) findViewById(R.id.tongji_yaoqing_shangzhou);
		backButton = (ImageView) findViewById(R.id.community_tongji_back);
		// The back button's listener is built from this activity.
		backButton.setOnClickListener(new CommunityStatisticsCloseListener(this));

		showLoading("正在加载...");
		// The statistics URL is net_head followed by the fixed statistic path; it is posted once
		// per creation.
		statisticsUrl = new StringBuilder(String.valueOf(getResources().getString(R.string.net_head))).append("/user/manager/statistic.json").toString();
		// The listener is registered before posting so the reply reaches onResult. An auth header
		// is added only when credentialType is set.
		httpClient.setListener((ResultListener) this, statisticsUrl);
		if (credentialType != null)
			httpClient.addHeader(credentialType, credentialValue);
		httpClient.postWithDefaults(getApplicationContext(), statisticsUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
