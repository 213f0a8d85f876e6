/*
 * Lists the services of the current user's business and reloads the whole list each time the
 * screen resumes. onResume builds listUrl, and loadServiceList sends a GET with the credential
 * header. onResult checks returnCode and hands "100" replies to parseBusinessList, which replaces
 * items and toggles the no-data view. The add button opens BusinessAddServicceActivity, and a
 * broadcast receiver for "refreshBusiness" is held from onCreate to onDestroy.
 */
package com.aldarex.smartlife.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.ServiceListAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.ItemDetail;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessServiceManagement extends DialogBaseActivity implements View.OnClickListener, ResultListener{

	private BusinessRefreshReceiver2 refreshReceiver;
	private ImageView backButton;
	private ImageView addButton;
	private ListView listView;
	private RelativeLayout noDataLayout;
	private TextView noDataText;
	private String listUrl;
	private ServiceListAdapter listAdapter;
	/**
	 * Backing list handed to listAdapter; parseBusinessList clears and refills this same list
	 * instead of replacing it.
	 */
	List<ItemDetail> items = new ArrayList<ItemDetail>();
	private void registerRefreshReceiver()
	{
		// Registered in onCreate and unregistered in onDestroy, so it stays registered while the
		// screen is in the background.
		refreshReceiver = new BusinessRefreshReceiver2(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("refreshBusiness");
		registerReceiver(refreshReceiver, filter);
	}

	private void parseBusinessList(String response) {
		// Every reply replaces the whole list. It is cleared before parsing, so a reply that fails
		// part way keeps only the rows read before the failure.
		if (this.items.size() > 0) {
			this.items.clear();
		}
		try {
			// Unlike the paged business list, content here is a plain array with no paging fields.
			JSONArray array =new JSONObject(response).getJSONArray("content");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				int id = object.getInt("id");
				String name = object.getString("name");
				// Only whether recommendCount is above zero is kept.
				boolean recommendCount = object.getInt("recommendCount") > 0;
				String orderCount = object.getString("orderCount");
				String appraiseCount = object.getString("appraiseCount");
				int itemCount = object.getInt("itemCount");
				String status = object.getString("state");
				// Only the state "PUBLISHED" gives true; any other state gives false.
				boolean type = status.equals("PUBLISHED");
				boolean onSite = object.getBoolean("onSite");
				boolean privateService = object.getBoolean("privateService");
				JSONObject ownerObject = object.getJSONObject("owner");
				String logo =ownerObject.getString("logo");
				int ownerId =ownerObject.getInt("id");
				items.add(new ItemDetail(id,ownerId,onSite,privateService, name, orderCount, appraiseCount, logo,
						itemCount, type, recommendCount));
			}
			listAdapter.notifyDataSetChanged();
			if (items.size() == 0) {
				if(noDataLayout.getVisibility() == View.GONE){
					noDataLayout.setVisibility(View.VISIBLE);
				}
				noDataText.setText("您还没有添加服务，点击右上角加号进行添加");
			} else {
				noDataLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The error text is shown only when items is empty after the failure.
			if(items.size() == 0){
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("数据异常");
			}
		}
	}

	private void initViews() {
		addButton = (ImageView)findViewById(R.id.business_service_managment_add);
		backButton =(ImageView)findViewById(R.id.business_service_management_back);
		listView = (ListView) findViewById(R.id.business_service_management_listview);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		noDataText = (TextView) findViewById(R.id.nodata_text);
		noDataLayout.setVisibility(View.GONE);
		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	final void loadServiceList()
	{
		// The dialog is closed at the top of onResult, for null replies too.
		showLoading("正在加载...");
		httpClient.setListener(this, listUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.get(getApplicationContext(), listUrl);
	}
	/**
	 * Needs listView, so it runs after initViews.
	 */
	private void initListAdapter() {
		listAdapter = new ServiceListAdapter(getApplicationContext(), items);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new ServiceItemClickListener(this));
		
	}

	@Override
	public void onResult(String apiResult, String callName) {
		dismissLoading();
		if(apiResult== null){
			// A failed request keeps the current rows and shows the failure text only when there
			// are none.
			if(items.size() ==0){
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("网络连接失败");
			}
		}else{
			Logger.error("服务管理data",apiResult);	
			try {
				JSONObject json = new JSONObject(apiResult);
				String code =json.getString("returnCode");
				if(code.equals("100")){			
					parseBusinessList(apiResult);
					}
					else{
						if(items.size() ==0){
							noDataLayout.setVisibility(View.VISIBLE);
							noDataText.setText("数据异常");
						}
					}
			} catch (Exception e) {
				// A reply that isn't JSON or lacks returnCode is only logged.
				e.printStackTrace();
			}
		
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v== backButton){
			finish();
		}else if(v == addButton){
			settings.startActivityWithAnim(BusinessServiceManagement.this,BusinessAddServicceActivity.class,R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_service_management);
		initViews();
		initListAdapter();
		registerRefreshReceiver();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// listUrl must be set here, before loadServiceList, because onCreate doesn't build it; the
		// first load happens on the first onResume.
		listUrl = new StringBuilder().append(getResources().getString(R.string.net_head_business)).append(getResources().getString(R.string.net_business_list_my)).toString();
		loadServiceList();
	}

}
