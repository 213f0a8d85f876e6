/*
 * Shows the business kinds in a grid. onCreate requests the list from the server, and onResult
 * turns each entry's id, name and icon into a KindItem and attaches a KindGridAdapter. A null
 * reply, a returnCode other than 100 or a parse error shows the empty-state layout with a message
 * instead. The back button finishes the activity.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessKindActivity extends DialogBaseActivity implements
		View.OnClickListener, ResultListener {
	private ImageView backButton;
	private GridView kindGrid;

	/**
	 * Filled only by onResult and never cleared, so each successful reply appends to it.
	 */
	List<KindItem> kindItems = new ArrayList<KindItem>();
	private String requestUrl;
	private RelativeLayout emptyLayout;
	private TextView emptyText;
	/**
	 * Image options: one default drawable for loading, an empty URI and failure, plus memory and
	 * disk caching. RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	DisplayImageOptions opt;

	@Override
	public void onResult(String result, String requestTag) {
		// The tag is not checked, since this activity issues only the one request.
		dismissLoading();
		if (result == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText("网络加载失败");
		} else {
			try {
				JSONObject object = new JSONObject(result);
				String success = object.getString("returnCode");
				if (success.equals("100")) {
					JSONArray array = object.getJSONArray("content");
					for (int i = 0; i < array.length(); i++) {
						JSONObject typeObject = array.getJSONObject(i);
						int kindId = typeObject.getInt("id");
						String kindName = typeObject.getString("name");
						String kindUrl = typeObject.getString("icon");
						kindItems.add(new KindItem(this, kindId, kindName,
								kindUrl));
					}
					// The adapter is attached only after the list has been filled.
					kindGrid.setAdapter(new KindGridAdapter(this));
				} else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText("数据异常");
				}
			} catch (Exception e) {
				e.printStackTrace();

                emptyLayout.setVisibility(View.VISIBLE);
                emptyText.setText("数据异常");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_kind);

		backButton = (ImageView) findViewById(R.id.business_kind_back);
		kindGrid = (GridView) findViewById(R.id.business_kind_gridview);
        emptyLayout = (RelativeLayout) findViewById(R.id.nodata_rela);
        emptyText = (TextView) findViewById(R.id.nodata_text);

        // Hidden until a reply fails or carries unusable data.
        emptyLayout.setVisibility(View.GONE);

		backButton.setOnClickListener(this);

		opt = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.business_service_defalt)
				.showImageForEmptyUri(R.drawable.business_service_defalt)
				.showImageOnFail(R.drawable.business_service_defalt)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		requestUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_business_kind);

		showLoading("正在加载");
		httpClient.setListener((ResultListener) this, requestUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.get(getApplicationContext(), requestUrl);

		// Item clicks can only reach items once the adapter has been attached in onResult.
		kindGrid.setOnItemClickListener(new KindItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.business_kind_back:
			finish();
			break;
		}
	}
}
