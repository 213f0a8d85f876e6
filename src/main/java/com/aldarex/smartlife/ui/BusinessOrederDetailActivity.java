/*
 * Loads one order's detail from the server by the order number passed in the launching intent,
 * fills the screen from it, and shows the action rows that fit the viewer and the order state. The
 * viewer counts as the supplier when the stored user id equals the order's supplier id; otherwise
 * the customer rows are used. Every request goes through the shared httpClient with a listener
 * keyed by URL, and onResult routes each response by comparing its URL with the stored URL fields,
 * so each field must be set before its request is sent. A cancel first opens OrderReasonActivity;
 * the reason it returns is posted from onActivityResult. A successful action sends an order-state
 * broadcast and updates the state text and rows locally, without fetching the detail again.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.OrderConstants;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessOrederDetailActivity extends DialogBaseActivity implements
		View.OnClickListener, ResultListener {

	/**
	 * Filled by showOrderDetail and used as the dialog message by the two contact rows; they stay
	 * null until the detail has loaded.
	 */
	String contactPhone, supplierPhone;
	private RelativeLayout acceptLayout, cancelOrderLayout, contactCustomLayout,
			cancelCustomerLayout, finishOrderLayout, appraiseLayout,
			contactBusinessLayout, businessInfoLayout;// 受理订单，取消订单，联系客户，客户取消订单，订单完成，评价，联系商家，商家信息
	private TextView orderNumText, orderStateText, orderMoneyText, usernameText,
			businessNameText, communityText, addressText, telText, remarkText,
			businessUsernameText, orderInfoText, reasonText;// 订单号、订单状态、订单总额、联系人、服务名字、小区名字、服务地址、联系方式、备注、客户昵称、预订单的具体内容、取消订单原因
	private LinearLayout businessLayout, userLayout;// 商家，普通用户

	/**
	 * onResult compares each incoming URL with these fields; a field still null never matches,
	 * because String.equals(null) is false.
	 */
	private String acceptUrl,ownerCancelUrl, customerCancelUrl, detailUrl, confirmUrl;
	private DisplayImageOptions displayOptions;
	private ImageView userLogo, backButton;
	/**
	 * orderNumber comes from the "number" extra and forms part of every request URL; orderStatus
	 * holds the server's "state" value and decides which rows are visible.
	 */
	private String orderNumber, orderStatus;

	private int cancelOwnerRequestCode, cancelCustomerRequestCode, supplierId;// 调转页面作为识别
	/**
	 * Kept from the reason screen so it can be shown only after the server confirms the cancel.
	 */
	private String cancelReason = null;

	/**
	 * Stays 0 until the detail loads, which makes the business-info click do nothing before then.
	 */
	int targetId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busienss_order_detail);
		// Only detailUrl can match in onResult until a user action sets one of the other URLs.
		detailUrl = acceptUrl=ownerCancelUrl = customerCancelUrl = null;

		// The two codes must differ so onActivityResult can tell which reason screen returned.
		cancelOwnerRequestCode = 101;
		cancelCustomerRequestCode = 102;
		initViews();

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_img_defultimg)
				.showImageForEmptyUri(R.drawable.common_img_defultimg)
				.showImageOnFail(R.drawable.common_img_defultimg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Precondition: the launching intent must carry extras with a "number" string, or building
		// the URL fails.
		Bundle bundle = getIntent().getExtras();
		orderNumber = bundle.getString("number");

		// For example, if net_head_order resolves to H and the number is 123, the URL is
		// H/123/detail.json.
		detailUrl = getResources().getString(R.string.net_head_order) + "/"
				+ orderNumber + "/detail.json";
		showLoading("正在加载");
		// The listener is registered under this exact URL before posting, so the response reaches
		// onResult with a URL that equals detailUrl.
		httpClient.setListener(this, detailUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.postWithDefaults(getApplicationContext(), detailUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends a broadcast with no extras on OrderConstants.orderStateKey, so any receiver registered
	 * for that action can react to the change.
	 */
	private void broadcastOrderStateChanged() {
		Intent intent = new Intent(OrderConstants.orderStateKey);
		sendBroadcast(intent);
	}

	/**
	 * Any missing key makes getString or getInt throw, and the catch at the end stops parsing
	 * there, so views after that point keep their previous content. For a JSON null, org.json's
	 * getString returns the text "null", which is why the checks below compare against that
	 * literal.
	 */
	private void showOrderDetail(String data) {
		Logger.error("data", data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			jsonObject = jsonObject.getJSONObject("content");
			// flowNum, not the order number from the intent, is what goes into orderNumText.
			String state = jsonObject.getString("flowNum");

			String status = jsonObject.getString("contactName");
			String type = jsonObject.getString("orderTitle");
			targetId = jsonObject.getInt("targetId");
			String reason = jsonObject.getString("cancelReason");
			// The reason is shown only when it is neither empty nor a JSON null.
			if (reason != null && !reason.equals("null")
					&& !reason.equals("")) {
				reasonText.setText(reason);
			}

			String price = jsonObject.getString("amount");
			orderStatus = jsonObject.getString("state");
			contactPhone = jsonObject.getString("contactPhone");
			supplierPhone = jsonObject.getString("supplierPhone");
			String address = jsonObject.getString("contactAddress");
			String remark = jsonObject.getString("remark");

			businessNameText.setText(type);
			orderMoneyText.setText(price);
			orderNumText.setText(state);
			Logger.error("address", address+"");
			usernameText.setText(status);
			addressText.setText(address);
			if (remark == null || remark.equals("null") || remark.equals("")) {
				remark = "没有填写备注";
			}
			remarkText.setText(remark);
			telText.setText(contactPhone);

			// A state not in this list leaves the state text unchanged.
			if (orderStatus.equals("OWNER_ACCEPT")) {
				orderStateText.setText("商户已受理");
			}
			if (orderStatus.equals("OWNER_CANCEL")) {
				orderStateText.setText("商户已取消");
			}
			if (orderStatus.equals("CUSTOMER_CANCEL")) {
				orderStateText.setText("客户已取消");
			}
			if (orderStatus.equals("CUSTOMER_CONFIRM")) {
				orderStateText.setText("客户已完成");
			}
			if (orderStatus.equals("CUSTOMER_SUBMIT")) {
				orderStateText.setText("客户已下单");
			}

			// The supplier's id, not the customer's, is later compared with the logged-in user's
			// id to pick the role.
			supplierId = jsonObject.getJSONObject("supplier").getInt("id");
			JSONObject customer = jsonObject.getJSONObject("customer");
			String businessName = customer.getString("nickname");
			String businessLogo = customer.getString("logo");

			businessUsernameText.setText(businessName);
			ImageLoader.getInstance().displayImage(businessLogo, userLogo,
					displayOptions);
			communityText.setText("我也不知道");
			// getString on an array field returns its JSON text, which is parsed again here. An
			// item {"name":"A","price":"10","unit":"h","count":2} adds the line "A  10h
			// X2".
			String orderStr = jsonObject.getString("orderItems");
			StringBuilder builder = new StringBuilder();
			JSONArray jsonArray = new JSONArray(orderStr);

			for (int i = 0; i < jsonArray.length(); i++) {
				// optJSONObject returns null for an entry that is not an object; the next call
				// then throws, and the outer catch ends parsing.
				JSONObject jsonObject2 = jsonArray.optJSONObject(i);
				String name = jsonObject2.getString("name");
				String price1 = jsonObject2.getString("price");
				String unit = jsonObject2.getString("unit");
				int count = jsonObject2.getInt("count");
				builder.append(name + "  " + price1 + unit +"         X"
						+ count + "\n");
			}
			orderInfoText.setText(builder);
			// The stored user id defaults to "0"; a value that is not numeric makes parseInt throw
			// into the outer catch, so neither action layout is made visible.
			String useIdStr = PreferenceHelper.getInstance().getString(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_user_id), "0");
			if (Integer.parseInt(useIdStr) == supplierId) {
				businessLayout.setVisibility(View.VISIBLE);

				// Only a newly submitted order offers the supplier accept, cancel and contact; the
				// four later states hide accept and cancel and leave the contact row as the layout
				// defines it.
				if (orderStatus.equals("CUSTOMER_SUBMIT")) {
					acceptLayout.setVisibility(View.VISIBLE);
					cancelOrderLayout.setVisibility(View.VISIBLE);
					contactCustomLayout.setVisibility(View.VISIBLE);

				} else {
					if (orderStatus.equals("OWNER_CANCEL")
							|| orderStatus.equals("CUSTOMER_CANCEL")
							|| orderStatus.equals("CUSTOMER_CONFIRM")
							|| orderStatus.equals("OWNER_ACCEPT")) {
						acceptLayout.setVisibility(View.GONE);
						cancelOrderLayout.setVisibility(View.GONE);
					}
				}
			} else {
				userLayout.setVisibility(View.VISIBLE);
				// On the customer side: submitted allows cancel; cancelled hides everything;
				// confirmed allows appraisal; accepted allows finishing.
				if (orderStatus.equals("CUSTOMER_SUBMIT")) {
					cancelCustomerLayout.setVisibility(View.VISIBLE);
					finishOrderLayout.setVisibility(View.GONE);
					appraiseLayout.setVisibility(View.GONE);
				} else {
					if (orderStatus.equals("OWNER_CANCEL") || orderStatus.equals("CUSTOMER_CANCEL")) {
						finishOrderLayout.setVisibility(View.GONE);
						cancelCustomerLayout.setVisibility(View.GONE);
						appraiseLayout.setVisibility(View.GONE);
					}else if (orderStatus.equals("CUSTOMER_CONFIRM")) {
						cancelCustomerLayout.setVisibility(View.GONE);
						finishOrderLayout.setVisibility(View.GONE);
						appraiseLayout.setVisibility(View.VISIBLE);
					}else if (orderStatus.equals("OWNER_ACCEPT")) {
						cancelCustomerLayout.setVisibility(View.GONE);
						appraiseLayout.setVisibility(View.GONE);
						finishOrderLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The phone number is both the dialog message and the value handed to DialogConfirmListener
	 * for the positive button; the negative button only dismisses the dialog.
	 */
	private void showConfirmDialog(final String num) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
		.setMessage(num)
		.setPositiveButton("确定", new DialogConfirmListener(this, num))
		.setNegativeButton("取消", null);
		dialog.show();
	}
	
	/**
	 * Must run before any view is touched; onCreate calls it before the detail request, so the
	 * views exist when the response arrives.
	 */
	private void initViews() {
		businessLayout = (LinearLayout) findViewById(R.id.linear_busienss);
		userLayout = (LinearLayout) findViewById(R.id.linear_user);
		acceptLayout = (RelativeLayout) findViewById(R.id.order_shouli);
		cancelOrderLayout = (RelativeLayout) findViewById(R.id.order_quxiaodingdang);
		contactCustomLayout = (RelativeLayout) findViewById(R.id.order_contect_custom);
		cancelCustomerLayout = (RelativeLayout) findViewById(R.id.order_quxiaodingdang_customers);
		finishOrderLayout = (RelativeLayout) findViewById(R.id.order_customers_finishOrder);
		appraiseLayout = (RelativeLayout) findViewById(R.id.order_pingjia);
		contactBusinessLayout = (RelativeLayout) findViewById(R.id.order_contect_business);
		businessInfoLayout = (RelativeLayout) findViewById(R.id.order_detail_businessInfo);
		
		backButton = (ImageView) findViewById(R.id.order_detail_back);
		userLogo = (ImageView) findViewById(R.id.order_userLogo);

		businessNameText = (TextView) findViewById(R.id.order_detail_businessName);
		orderInfoText = (TextView) findViewById(R.id.order_detail_OrderInfo);
		orderMoneyText = (TextView) findViewById(R.id.order_detail_orderMoney);
		orderNumText = (TextView) findViewById(R.id.order_detail_orderNum);
		addressText = (TextView) findViewById(R.id.order_detail_address);
		orderStateText = (TextView) findViewById(R.id.order_detail_orderState);
		remarkText = (TextView) findViewById(R.id.order_detail_beizhu);
		communityText = (TextView) findViewById(R.id.order_detail_community);
		usernameText = (TextView) findViewById(R.id.order_detail_username);
		telText = (TextView) findViewById(R.id.order_detail_tel);
		businessUsernameText = (TextView) findViewById(R.id.order_detail_benusername);
		reasonText = (TextView)findViewById(R.id.order_detail_reason);
		
		backButton.setOnClickListener(this);
		acceptLayout.setOnClickListener(this);
		cancelOrderLayout.setOnClickListener(this);
		contactCustomLayout.setOnClickListener(this);
		cancelCustomerLayout.setOnClickListener(this);
		finishOrderLayout.setOnClickListener(this);
		appraiseLayout.setOnClickListener(this);
		contactBusinessLayout.setOnClickListener(this);
		businessInfoLayout.setOnClickListener(this);
	}

	/**
	 * The loading indicator is dismissed for every response. Each branch is an independent if,
	 * matched by URL equality. A returnCode other than "100" changes nothing and shows no message,
	 * while a null result means the request failed.
	 */
	@Override
	public void onResult(String result, String url) {
		dismissLoading();
		if (url.equals(detailUrl)) {
			Logger.error("detialurl", detailUrl);
			if (result == null) {
				CustomToast.showToast(getApplicationContext(), "网络连接失败");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String flag = jsonObject.getString("returnCode");
					if (flag.equals("100")) {
						showOrderDetail(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "数据解析失败");
				}
			}
		
		}
		
		// On success the supplier's accept and cancel rows are hidden, which matches what
		// showOrderDetail does for the OWNER_ACCEPT state.
		if (url.equals(acceptUrl)) {
			if (result == null) {
				CustomToast.showToast(getApplicationContext(), "网络连接失败");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String flag = jsonObject.getString("returnCode");
					// The success toast, the new state and the list refresh happen only when
					// returnCode is "100". The same check is repeated for each order action below.
					if (flag.equals("100")) {
						CustomToast.getInstance(getApplicationContext()).showImageToastAt(
								getApplicationContext(), "受理成功",
								0, Gravity.CENTER, 0, 0);
						broadcastOrderStateChanged();
						orderStateText.setText("商户已受理");
						acceptLayout.setVisibility(View.GONE);
						cancelOrderLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "数据解析失败");
				}
			}
		}
		// The reason kept from the reason screen is shown only after the server reports success.
		if (url.equals(ownerCancelUrl)) {
			if (result == null) {
				CustomToast.showToast(getApplicationContext(), "网络连接失败");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String flag = jsonObject.getString("returnCode");
					if (flag.equals("100")) {
						CustomToast.getInstance(getApplicationContext()).showImageToastAt(
								getApplicationContext(), "取消成功",
								0, Gravity.CENTER, 0, 0);
						broadcastOrderStateChanged();
						reasonText.setText(cancelReason);
						orderStateText.setText("商户已取消");
						acceptLayout.setVisibility(View.GONE);
						cancelOrderLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "数据解析失败");
				}
			}
		}
		// The customer's cancel hides all three customer rows, the same as showOrderDetail does
		// for a cancelled order.
		if (url.equals(customerCancelUrl)) {
			if (result == null) {
				CustomToast.showToast(getApplicationContext(), "网络连接失败");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String flag = jsonObject.getString("returnCode");
					if (flag.equals("100")) {
						CustomToast.getInstance(getApplicationContext()).showImageToastAt(
								getApplicationContext(), "取消成功",
								0, Gravity.CENTER, 0, 0);
						broadcastOrderStateChanged();
						reasonText.setText(cancelReason);
						orderStateText.setText("客户已取消");
						cancelCustomerLayout.setVisibility(View.GONE);
						finishOrderLayout.setVisibility(View.GONE);
						appraiseLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "数据解析失败");
				}
			}
		}
		// Finishing the order swaps the finish row for the appraise row, the same as the
		// CUSTOMER_CONFIRM branch in showOrderDetail.
		if (url.equals(confirmUrl)) {
			if (result == null) {
				CustomToast.showToast(getApplicationContext(), "网络连接失败");
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String flag = jsonObject.getString("returnCode");
					if (flag.equals("100")) {
						CustomToast.getInstance(getApplicationContext()).showImageToastAt(
								getApplicationContext(), "订单已完成",
								0, Gravity.CENTER, 0, 0);
						broadcastOrderStateChanged();
						orderStateText.setText("客户已完成");
						cancelCustomerLayout.setVisibility(View.GONE);
						finishOrderLayout.setVisibility(View.GONE);
						appraiseLayout.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "数据解析失败");
				}
			}
		}
	}

	/**
	 * Only RESULT_OK triggers a request; when it does, data must carry a "reason" extra. The two
	 * cancels differ only in the URL prefix resource, and both post the reason under the key
	 * "reaspon".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == cancelOwnerRequestCode) {
				showLoading("正在取消，请稍后");
				cancelReason = data.getStringExtra("reason");
				ownerCancelUrl = getResources().getString(
						R.string.net_head_order_owner)
						+ "/" + orderNumber + "/cancel.json";
				// Registering the listener under the new URL before posting is what lets onResult
				// route the response to the owner-cancel branch.
				httpClient.setListener(this, ownerCancelUrl);
				RequestParams requestParams = new RequestParams("reaspon",
						cancelReason);
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.postWithParams(getApplicationContext(), ownerCancelUrl,
						requestParams);
			}
			if (requestCode == cancelCustomerRequestCode) {
				showLoading("正在取消，请稍后");
				cancelReason = data.getStringExtra("reason");
				customerCancelUrl = getResources().getString(
						R.string.net_head_order)
						+ "/" + orderNumber + "/cancel.json";
				httpClient.setListener(this, customerCancelUrl);
				RequestParams requestParams = new RequestParams("reaspon",
						cancelReason);
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.postWithParams(getApplicationContext(), customerCancelUrl,
						requestParams);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The checks compare view identity and are independent ifs; at most one matches a click.
	 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			this.finish();
		}
		if(v == businessInfoLayout){
			// Before the detail loads, targetId is 0, so the service detail screen does not open.
			if (targetId != 0) {
				Bundle bundle = new Bundle();
				bundle.putInt("id", targetId);
				settings.startActivityWithBundleAnim(this, BusinessServiceDetail.class,
						bundle, R.anim.push_left_in, R.anim.push_left_out);
			}
		}
		if (v == acceptLayout) {
			// The URL is rebuilt on every click and stored so that onResult can recognise the
			// response.
			acceptUrl = getResources().getString(
					R.string.net_head_order_owner)
					+ "/" + orderNumber + "/accept.json";
			httpClient.setListener(this, acceptUrl);
			httpClient.addHeader(credentialType, credentialValue);
			showLoading("正在受理，请稍后");
			
			httpClient.postWithDefaults(getApplicationContext(), acceptUrl);
		}
		if (v == cancelOrderLayout) {
			Bundle bundle = new Bundle();
			// The "type" extra tells the shared reason screen which side is cancelling; the
			// customer path sends "customers".
			bundle.putString("type", "business");
			Intent intent = new Intent(this, OrderReasonActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, cancelOwnerRequestCode);// 用于receiver方的requestcode
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);

		}
		if (v == cancelCustomerLayout) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "customers");
			Intent intent = new Intent(this, OrderReasonActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, cancelCustomerRequestCode);// 用于receiver方的requestcode
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);

		}
		if (v == contactCustomLayout) {
			// If the detail has not loaded yet, the phone is still null.
			showConfirmDialog(contactPhone);
		}
		if (v == contactBusinessLayout) {
			showConfirmDialog(supplierPhone);
		}
		if (v == finishOrderLayout) {
			showLoading("正在完成，请稍后");
			confirmUrl = getResources().getString(
					R.string.net_head_order)
					+ "/" + orderNumber + "/confirm.json";
			httpClient.setListener(this, confirmUrl);
			httpClient.addHeader(credentialType, credentialValue);
			httpClient.postWithDefaults(getApplicationContext(), confirmUrl);

		}
		if (v == appraiseLayout) {
			Intent intent = new Intent(BusinessOrederDetailActivity.this,ReplyActivity.class);
			Bundle bundle = new Bundle();
			// The appraisal URL is the business head, then "/", targetId and the appraise suffix
			// resource, so it targets the service from the detail rather than the order.
			bundle.putString("url", getResources().getString(R.string.net_head_business)+"/"+targetId+getResources().getString(R.string.net_setvice_appraise));
			intent.putExtras(bundle);
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		}
	}
}
