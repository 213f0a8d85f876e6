/*
 * Shows a single image full-screen. onCreate reads the URL from the "image" extra, creates the
 * handler, and then starts a background download that reports back through that handler.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.BaseActivity;

/**
 * 图片显示页面
 * 
 * 
 */
public class CommonDetailImgActivity extends BaseActivity {

	ImageView imageView;
	private String imageUrl = null;
	Handler handler;

	public void loadImage(final String urlStr) {
		// Each call starts a new download thread.
		new Thread(new ImageDownloadTask(this, urlStr)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commondetailimage);
		imageUrl = getIntent().getStringExtra("image");
		imageView = (ImageView) findViewById(R.id.commondetailimg);
		// The handler is assigned before the download thread starts, which sends through it.
		handler = new ImageLoadHandler(this);

		try {
			loadImage(imageUrl);
		} catch (Exception e) {

		}
	}
}
