/*
 * Shows a read-only summary of the order passed in by the caller and collects contact details to
 * submit a reservation for one business. onCreate binds the views, reads the intent extras, builds
 * both request URLs and starts a GET for a saved contact address. onResult tells the two replies
 * apart by comparing callName with addressUrl or submitUrl. The address reply prefills the name,
 * phone and address fields and may set addressId; if parsing fails, name and phone come from
 * stored preferences instead. The submit button validates the fields and POSTs the order, and a
 * success reply pops the activity stack back to BusinessReservationList.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.ActivityStack;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.ListViewForScroll;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements TextWatcher only so that afterTextChanged can raise addressEdited; beforeTextChanged
 * and onTextChanged do nothing.
 */
public class BusinessReservationSubmit extends DialogBaseActivity implements TextWatcher,
		View.OnClickListener,ResultListener {
	private BusinessSubmitServiceAdapter adapter;
	private ListViewForScroll orderListView;
	private TextView backButton;
	private TextView submitButton;
	private int businessId;
	/**
	 * Price string from the extras; it is shown with the 元 suffix and sent as amount without being
	 * parsed.
	 */
	private String price;
	/**
	 * Raw JSON string from the "json" extra, sent unchanged as the orderItems parameter.
	 */
	private String orderItemsJson;
	private TextView moneyText;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText addressInput;
	private EditText remarkInput;
	private List orderItems = new ArrayList();
	private String addressUrl = null;
    private String submitUrl = null;
	/**
	 * Id of the saved address taken from the address reply; 0 means none was loaded, which forces
	 * the contact fields to be sent.
	 */
	private int addressId = 0;
	/**
	 * Set by afterTextChanged on the watched fields and never cleared afterwards.
	 */
	private boolean addressEdited = false;

	/**
	 * Binds views and listeners, and must run before readOrderExtras, which writes into moneyText and
	 * orderListView. Only name, address and phone are watched, so editing the remark never sets
	 * addressEdited.
	 */
	private void initViews() {
		backButton = (TextView) findViewById(R.id.business_submit_Previous);
		submitButton = (TextView) findViewById(R.id.business__submit_submit);
		moneyText = (TextView) findViewById(R.id.business_submit_money);
		addressInput = (EditText) findViewById(R.id.business_submit_address_input);
		remarkInput = (EditText) findViewById(R.id.business_submit_beizhi_input);
		nameInput = (EditText) findViewById(R.id.business_submit_name_input);
		phoneInput = (EditText) findViewById(R.id.business_submit_phone_input);
		orderListView = (ListViewForScroll) findViewById(R.id.business_submit_listview);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		nameInput.addTextChangedListener(this);
		addressInput.addTextChangedListener(this);
		phoneInput.addTextChangedListener(this);
	}

	@SuppressWarnings("unchecked")
	private void readOrderExtras() {
		// Assumes the extras bundle is present; getInt yields 0 when "id" is missing, and that 0
		// is then sent as businessId.
		Bundle b = getIntent().getExtras();
		businessId = b.getInt("id");
		price = b.getString("price");
		orderItemsJson = b.getString("json");
		moneyText.setText(price + "元");
		// Replaces the empty list created at field init, so the adapter and both back handlers
		// work on the list from the extras.
		orderItems = (List) b.getSerializable("arraylist");
		adapter = new BusinessSubmitServiceAdapter(BusinessReservationSubmit.this, getApplicationContext(),
				orderItems);
		orderListView.setAdapter(adapter);
		// Disabled so the order rows only display and can't be tapped.
		orderListView.setEnabled(false);
	}

	@Override
	public void onResult(String apiResult, String callName) {
		String returnCode = null;
		String errorMessage = null;
		// Both requests show a loading dialog before they are sent, so every reply closes it
		// first.
		dismissLoading();
		if(callName.equals(addressUrl)){
			if(apiResult != null){
				try{
					JSONObject orderJson = new JSONObject(apiResult);
					// A null reply, or a returnCode other than "100", leaves the fields empty and
					// addressId at 0, with no preference fallback.
					String code =orderJson.getString("returnCode");
					if(code.equals("100")){
						Object m = orderJson.getString("content");
						if(m==JSONObject.NULL)
						{
							Logger.error("信息为空","信息为空");
						}else
						{
								// Throws when content is not a JSON object or lacks one of the
								// four keys, and all of them are read before addressId is
								// assigned. The catch then fills only name and phone from
								// preferences, leaving addressId at 0 and the address field for
								// the user.
								JSONObject result = orderJson.getJSONObject("content");
								String nickName2 = result.getString("contactName");
								String phoneNumber2 = result.getString("contactPhone");
								String address = result.getString("contactAddress");
								addressId = result.getInt("id");
								addressInput.setText(address);
								nameInput.setText(nickName2);
								phoneInput.setText(phoneNumber2);
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					// Fall back to the locally stored nickname and phone number
					String nickName1 = PreferenceHelper
							.getInstance()
							.getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),
									getResources().getString(R.string.share_nickname), "");
					String phoneNumber1 = PreferenceHelper
							.getInstance()
							.getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),
									getResources().getString(R.string.share_phone), "");
					nameInput.setText(nickName1);
					phoneInput.setText(phoneNumber1);
				}
			}
		
		}
		if(callName.equals(submitUrl)){
			if (apiResult == null) {
				CustomToast.showToast(getApplicationContext(), "网络连接失败，请稍后再试");
			} else {
				Logger.error("data", apiResult);
				// returnCode is assigned before errorMessage is read, so a reply with returnCode
				// "100" but no errorMessage still counts as a success.
				try {
					JSONObject orderJson = new JSONObject(apiResult);
					returnCode =orderJson.getString("returnCode");
					errorMessage = 	orderJson.getString("errorMessage");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if("100".equals(returnCode)){
					toastHelper.showImageToastAt(getApplicationContext(), "预约成功", 0, Gravity.CENTER, 0, 0);
					// Asks ActivityStack to pop back to BusinessReservationList; finish then
					// closes this screen as well.
					ActivityStack.getInstance().popTo(BusinessReservationList.class);
					finish();
	
				}else{
					// Shows the server's errorMessage, which stays null if that field couldn't be
					// read.
					Toast.makeText(BusinessReservationSubmit.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable Etext) {
		addressEdited = true;
	}

	@Override
	public void beforeTextChanged(CharSequence text, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onBackPressed() {
		// Empties the order list held by the adapter before the default back handling closes the
		// screen; the back button in onClick does the same.
		if(orderItems.size() >0){
			orderItems.clear();
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			if(orderItems.size() >0){
				orderItems.clear();
			}
			finish();
		}
		if (v == submitButton) {
			// The checks run in the order name, phone, address. Only the first failing check shows
			// a toast, and nothing is sent.
			if (nameInput.getText().toString().trim().length() == 0) {
				CustomToast.showToast(getApplicationContext(), "请填写联系人姓名");
			} else if (!FormatUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
				CustomToast.showToast(getApplicationContext(), "请输入正确的手机号码");
			} else if (addressInput.getText().toString().trim().length() == 0) {
				CustomToast.showToast(getApplicationContext(), "请输入联系地址");
			} else {
				RequestParams params = new RequestParams();
				params.put("businessId", businessId + "");
				params.put("amount",price);
				params.put("orderItems",orderItemsJson);
				// The remark is optional and is left out of the request entirely when it is blank
				// after trimming.
				if(remarkInput.getText().toString().trim().length() >0){
					params.put("remark",remarkInput.getText().toString().trim());
				}
				// Send the contact fields unless a saved address exists and was left untouched
				if(addressId ==0 || addressEdited){
					params.put("contactName",nameInput.getText().toString().trim());
					params.put("contactPhone",phoneInput.getText().toString().trim());
					// Unlike name and phone, the address is sent without trimming.
					params.put("contactAddress",addressInput.getText().toString());
				}else{
					params.put("addressId",addressId+"");
				}
				Logger.error("order",orderItemsJson);
				
				showLoading("正在提交，请稍后");
				// Keying the listener to submitUrl routes the reply into the second branch of
				// onResult.
				httpClient.setListener(this, submitUrl);
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.postWithParams(getApplicationContext(), submitUrl, params);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_reservation_submit);
		initViews();
		readOrderExtras();
		// Both URLs must exist before the address request below starts, because onResult matches
		// callName against them.
		submitUrl = getResources().getString(R.string.net_head)
                + getResources().getString(R.string.net_order_new);
		addressUrl = getResources().getString(R.string.net_head)
                + getResources().getString(R.string.net_order_address);
		showLoading("请稍后...");
		
		httpClient.setListener(this, addressUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.get(getApplicationContext(), addressUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
	}

}
