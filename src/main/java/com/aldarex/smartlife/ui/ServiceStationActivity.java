/*
 * Lists service stations fetched from the server. onCreate looks up views, builds the list URL and
 * registers this activity as the HTTP listener under that URL, then sets the title and type, shows
 * a loading dialog and posts the request. The reply arrives in onResult, which closes the dialog
 * and, for non-null json, parses each station into a ServiceStation and sets a new
 * ServiceStationAdapter on the list. stationList is shared between the parsing and the adapter.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.ServiceStationAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.ServiceStation;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStationActivity extends DialogBaseActivity implements
		View.OnClickListener, ResultListener {
	private TextView titleText;
	private String stationType = null;
	private ListView stationListView;
	private LinearLayout emptyLayout;
	private ImageView tobeWeishangImage, backButton;
	private String requestUrl = null;

	/**
	 * Raw list that parseStations appends to. It is not cleared between parses.
	 */
	private List stationList = new ArrayList();

	private void initViewsAndRequestUrl() {
		titleText = (TextView) this.findViewById(R.id.servicestation_name);
		stationListView = (ListView) this.findViewById(R.id.servicestation_list);
		tobeWeishangImage = (ImageView) this
				.findViewById(R.id.servcestation_tobeweishang);
		backButton = (ImageView) this.findViewById(R.id.servicestation_bacck);
		emptyLayout = (LinearLayout) this.findViewById(R.id.servicestation_linear);

		backButton.setOnClickListener(this);
		
		// The URL is the net_head string followed by net_servicelist. The same string is the
		// listener key here and the post target in requestStations, which is how the reply is
		// matched back to this activity.
		requestUrl = this.getResources().getString(R.string.net_head)
				+ this.getResources().getString(R.string.net_servicelist);
		httpClient.setListener(this, requestUrl);
	}

	/**
	 * Expects an object whose content array holds station objects with id, name, likeCount,
	 * orderCount, distance and an owner carrying nickName and logo. Any missing key throws
	 * JSONException and leaves the loop before the adapter is set.
	 */
	private void parseStations(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		JSONArray array = object.getJSONArray("content");
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject returns null for an element that is not an object; the
			// NullPointerException that follows is caught in onResult.
			JSONObject objcet2 = array.optJSONObject(i);
			String id = objcet2.getString("id");
			String name = objcet2.getString("name");
			
			
			String likeCount = objcet2.getString("likeCount");
			String orderCount = objcet2.getString("orderCount");
			String distance = objcet2.getString("distance");

			// owner is read as a string and parsed again. This accepts a nested object, since
			// getString returns its JSON text, as well as a string that holds JSON.
			JSONObject objcet3 = new JSONObject(objcet2.getString("owner"));
			String nickName = objcet3.getString("nickName");
			String logo = objcet3.getString("logo");

			ServiceStation station = new ServiceStation(
					id, name, nickName,orderCount, likeCount, logo,distance);

			stationList.add(station);
		}
		// Each parse sets a new adapter over the whole list, including stations added by earlier
		// parses.
		stationListView.setAdapter(new ServiceStationAdapter(
				getApplicationContext(), stationList));
	}

	/**
	 * Sets the title and returns the type "0", which requestStations sends as the "type"
	 * parameter.
	 */
	private String setTitleAndGetType() {
		titleText.setText("微饭桌");
		return "0";
	}

	private void requestStations() {
		RequestParams params = new RequestParams();
		params.put("type", stationType);
		// The credential header is added only when a credential type is set. Without one, the
		// request carries just the type parameter.
		if (this.credentialType != null) {
			this.httpClient.addHeader(credentialType, this.credentialValue);
		}
		this.httpClient.postWithParams(this, requestUrl, params);

	}

	@Override
	public void onResult(String json, String url) {
		this.dismissLoading();
		// A null json skips parsing and leaves the list as it was. Parse errors are printed and
		// swallowed, so the screen keeps whatever adapter it already had.
		if (json != null) {
			Logger.error("请求数据成功", "sdad");
			try {
				this.parseStations(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.servicestation);

		// The order matters: initViewsAndRequestUrl sets titleText and requestUrl,
		// setTitleAndGetType needs titleText, and requestStations needs both stationType and
		// requestUrl.
		this.initViewsAndRequestUrl();
		stationType = this.setTitleAndGetType();
		showLoading("正在加载");
		requestStations();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

}
