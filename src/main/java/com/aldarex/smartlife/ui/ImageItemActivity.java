/*
 * Full-screen image viewer that takes its source from the intent. Raw bytes are decoded on the
 * main thread and shown at once, while a URL is handed to Universal Image Loader together with an
 * ImageLoadListener that gets this activity.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;

/**
 * 查看大图. With "type" "byte" the "image" extra holds the picture's bytes (a chat image);
 * otherwise it holds the picture's URL. A tap on the picture closes the screen.
 */
public class ImageItemActivity extends Activity implements View.OnClickListener {

	ProgressBar progressBar;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_item);

		progressBar = (ProgressBar) findViewById(R.id.image_item_progress);
		imageView = (ImageView) findViewById(R.id.image_item_img);
		imageView.setOnClickListener(this);

		if ("byte".equals(getIntent().getStringExtra("type"))) {
			byte[] data = getIntent().getByteArrayExtra("image");
			// Decoding is synchronous, so the progress bar can be hidden and the picture shown
			// right after.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			imageView.setImageBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		} else {
			// RGB_565 uses 2 bytes per pixel instead of 4; the default drawable covers an empty or
			// failed URI, and results are cached in memory and on disc.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.common_img_defultimg)
					.showImageOnFail(R.drawable.common_img_defultimg)
					.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"),
					imageView, options, new ImageLoadListener(this));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
