/*
 * Shows one service's details in a dialog-style activity: a logo, text fields, an image grid, and
 * book, like and call buttons. onCreate runs a fixed order: image options, then views, then the
 * loading dialog, then the request. The activity itself is the click listener for the four
 * clickable views and the result listener for the request.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.ResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Service detail screen. onCreate shows a loading dialog, and onResult closes it when the single
 * request sent by requestServiceDetail answers.
 */
public class ServiceDetailActivity extends DialogBaseActivity implements
		View.OnClickListener, ResultListener {
	private TextView addressText, nameText, nicknameText, orderPeopleText,
			infoText,titleText;
	private TextView bookButton,likeButton,tellButton;
	private ImageView backButton;
	private String serviceId = null;
	
	private ImageView logoImage;
	private GridView imageGrid;
	private List<String> imageList = new ArrayList<String>();
	private DisplayImageOptions displayOptions;
	

	/**
	 * Binds every field to a view of the servicedetail layout, so it must run after
	 * setContentView. The back, book, like and call views all route to this activity's onClick.
	 */
	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.servicedetail_back);
		logoImage = (ImageView) this.findViewById(R.id.servicedetail_logo);
		addressText = (TextView) this.findViewById(R.id.servicedetail_address);
		nameText = (TextView) this.findViewById(R.id.servicedetail_name);
		nicknameText = (TextView) this.findViewById(R.id.servicedetail_nickname);
		orderPeopleText = (TextView) this
				.findViewById(R.id.servicedetail_orderPeople);
		infoText = (TextView) this.findViewById(R.id.servicedetail_infomation);
		titleText = (TextView) this.findViewById(R.id.servicedetail_topname);
		bookButton = (TextView) this.findViewById(R.id.servicedetail_book);
		likeButton = (TextView) this.findViewById(R.id.servicedetail_like);
		tellButton = (TextView) this.findViewById(R.id.servicedetail_tell);
		imageGrid = (GridView) this.findViewById(R.id.servicedetail_gridview_image);
		
		backButton.setOnClickListener(this);
		bookButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		tellButton.setOnClickListener(this);
		
		
	}

	private void requestServiceDetail() {
		// The listener is set before postWithParams() under the same key that is passed to it, so the
		// reply has a listener to reach.
		httpClient.setListener(this, serviceId);
		RequestParams params = new RequestParams();
		httpClient.postWithParams(this, serviceId, params);
	}

	@Override
	public void onResult(String json, String url) {
		// Any reply closes the dialog, whatever json holds. The body itself is not read here.
		this.dismissLoading();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.servicedetail);
		// The same default drawable is shown while loading, for an empty URI and on failure.
		// Images are cached in memory and on disc, EXIF orientation is honoured, and RGB_565
		// stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
		this.displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_img_defultimg)
				.showImageForEmptyUri(R.drawable.common_img_defultimg)
				.showImageOnFail(R.drawable.common_img_defultimg).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Comes right after setContentView because it looks up views in that layout.
		this.initViews();
		// The dialog is opened before the request goes out, so onResult, which dismisses it, has a
		// dialog to close when the reply arrives.
		showLoading("正在加载");
		requestServiceDetail();
		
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
