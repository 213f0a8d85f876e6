/*
 * Loads the user's collected entries with one POST in onCreate and shows them in a list. onResult
 * is the ResultListener callback from the inherited httpClient, and it passes the response to
 * parseCollects. parseCollects turns each JSON entry into a CollectItem and appends it to
 * collectList, the same list the adapter renders. A failed request or an empty result shows the
 * shared no-data layout with a message instead.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.CollectAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.CollectItem;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends DialogBaseActivity implements
		ResultListener {

	private ImageView backButton;
	private ListView listView;
	private CollectAdapter adapter;
	/**
	 * Shared with the adapter by reference. It is only appended to here and never cleared, so each
	 * parse adds rows after the existing ones.
	 */
	List collectList = new ArrayList();
	private String url;
	private RelativeLayout noDataLayout;
	private TextView noDataText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect);

		backButton = (ImageView) findViewById(R.id.mycollect_back);
		listView = (ListView) findViewById(R.id.mycollect_listview);
		adapter = new CollectAdapter(getApplicationContext(), collectList);

		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
		noDataLayout.setVisibility(View.GONE);
		noDataText = (TextView) findViewById(R.id.nodata_text);

		listView.setAdapter(adapter);
		backButton.setOnClickListener(new MyCollectBackListener(this));

		listView.setOnItemClickListener(new MyCollectItemClickListener(this));

		// The composed url is also the tag handed to setListener for this request.
		url = getResources().getString(R.string.net_head_user)
				+ getResources().getString(R.string.net_myshoucang);
		httpClient.setListener(this, url);
		showLoading("正在加载");
		// The auth header is added only when the base activity holds a credential type; otherwise
		// the request goes out without it.
		if (credentialType != null) {
			httpClient.addHeader(credentialType, credentialValue);
		}
		httpClient.postUrl(url);

	}

	@Override
	public void onResult(String data, String extraInfo) {
		dismissLoading();
		Logger.error("我收藏的data", data);
		// A null body is taken as a connection failure, and the list stays empty behind the
		// no-data message.
		if (data == null) {
			noDataLayout.setVisibility(View.VISIBLE);
			noDataText.setText("网络连接失败");
		} else {
			parseCollects(data);
		}

	}

	private void parseCollects(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			JSONObject jsonObject = obj.getJSONObject("content");
			Integer totalSize =Integer.valueOf(jsonObject.getInt("totalSize"));

			// A zero totalSize skips the result array entirely and shows the empty-state message
			// instead.
			if (totalSize != 0) {
				String result = "false";
				JSONArray jarray = jsonObject.getJSONArray("result");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject result1 = (JSONObject) jarray.opt(i);
					// Reset for each entry so the manager flag from the previous item never
					// carries over.
					result = "false";
					String collectId = result1.getString("collectId");
					String collectType = result1.getString("collectType");
					String title = result1.getString("title");
					String imageFile = null;
					// get throws for a missing key, which lands in the catch; a JSON null leaves
					// imageFile as a Java null.
					Object object = result1.get("imageFile");
					if(object != JSONObject.NULL){
						imageFile = result1.getString("imageFile");
					}
					String publisher = result1.getString("publisher");
					String publishTime = result1.getString("publishTime");

					// publisher is read as text and parsed again, so a nested object and JSON sent
					// as a string both work.
					JSONObject pulli = new JSONObject(publisher);
					String id = pulli.getString("id");
					String Pulname = pulli.getString("nickname");
					String logo = pulli.getString("logo");
					String communityName = PreferenceHelper.getInstance()
							.getString(getApplicationContext(),
									getResources().getString(R.string.share_xiaoqu),
									getResources().getString(R.string.share_commuity_id), null);
					List list = null;
					if (communityName != null) {
						String	communityIds = pulli.optString("managerCommunities");
						Logger.error("obj is null" ,
								communityIds.toString()+"--");
						// result becomes "true" only when a community id is stored and this array
						// contains it. For example, a stored "12" with managerCommunities
						// ["7","12"] gives "true", while a null or missing array leaves "false".
						if(!pulli.isNull("managerCommunities")){
							JSONArray communityName1 = pulli.getJSONArray("managerCommunities");

							list = new ArrayList();
							for (int j = 0; j < communityName1.length(); j++) {
								String oId = communityName1.optString(j);
								list.add(oId);
							}
							if (list.contains(communityName))
								result = "true";
							else
								result = "false";
						}
					}
					
					collectList.add(new CollectItem(collectId, Pulname, logo,
							id, imageFile, title, publishTime, collectType,
							result));
				}

				if (listView.getVisibility() == View.GONE) {
					listView.setVisibility(View.VISIBLE);
				}

				adapter.notifyDataSetChanged();
			} else {
				// 没有数据时显示
				noDataLayout.setVisibility(View.VISIBLE);
				noDataText.setText("还没有收藏的内容~");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();

			CustomToast.showToast(getApplicationContext(), "请求数据失败，请稍后再试");
		}

	}
}
