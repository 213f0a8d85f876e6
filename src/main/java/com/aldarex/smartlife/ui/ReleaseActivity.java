/*
 * Screen for publishing a post made of text and photos. Photos come from the camera (request 100)
 * or the gallery (request 101). Each photo is kept as a PhotoItem with a small bitmap and a file
 * path in attachments, which the grid adapter shows. send posts the trimmed text and every
 * attachment file in one multipart request to the "url" extra. TopicInfoResponseHandler handles
 * the reply and calls back into connectIM, which clears isPending, notifies the other screens and
 * closes this one.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.PhotoItem;
import com.aldarex.smartlife.util.BitmapUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.widget.CustomToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布活动/公告: text plus photos from the camera (100) or the gallery (101), posted to the
 * "url" extra. The reply carries the new topic's ids (TopicInfoResponseHandler), then connectIM
 * reports the result: RESULT_OK for the caller and the "refreshGonggao" broadcast for the
 * announcement list.
 */
public class ReleaseActivity extends DialogBaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private ImageView addImageButton;
	EditText contentEdit;
	RelativeLayout sendButton;
	TextView hintView;
	GridView gridView;
	List<PhotoItem> attachments = new ArrayList<PhotoItem>();
	ImageGridAdapter2 adapter;
	/** True while the publish request is out, so a second tap does not post twice. */
	boolean isPending = false;
	/**
	 * File the camera result is read from. After a request-100 result it is renamed to a unique
	 * name under imageDir, and that path becomes the attachment's path.
	 */
	File photoFile;
	/**
	 * Folder under external storage where kept camera photos are placed; onCreate creates it when
	 * it is missing.
	 */
	String imageDir = Environment.getExternalStorageDirectory().getPath()
			+ "/smartlife/imageRelease";
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.release);

		// The "url" and "title" extras are required. Without any extras, getExtras() returns null
		// and onCreate fails here.
		url = getIntent().getExtras().getString("url");

		backButton = (ImageView) findViewById(R.id.release_back);
		titleView = (TextView) findViewById(R.id.release_title);
		contentEdit = (EditText) findViewById(R.id.release_content);
		sendButton = (RelativeLayout) findViewById(R.id.release_send);
		hintView = (TextView) findViewById(R.id.release_send_text);
		addImageButton = (ImageView) findViewById(R.id.release_addimage);
		gridView = (GridView) findViewById(R.id.release_gridview);

		titleView.setText(getIntent().getExtras().getString("title"));
		// Send starts disabled. Nothing in this class enables it again, so that state belongs to
		// the listeners attached below.
		sendButton.setEnabled(false);
		backButton.setOnClickListener(new ReleaseBackListener(this));
		contentEdit.addTextChangedListener(new ReleaseTextWatcher(this));
		sendButton.setOnTouchListener(new ReleaseTouchListener(this));
		sendButton.setOnClickListener(this);
		addImageButton.setOnClickListener(this);

		adapter = new ImageGridAdapter2(this);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new ImageGridItemClickListener(this));
		// The grid stays hidden until the first photo is added; addAttachment makes it visible.
		gridView.setVisibility(View.GONE);

		File file = new File(imageDir);
		// Creates the local image folder if it is missing.
		if (!file.exists())
			file.mkdirs();
	}

	@Override
	public void onClick(View v) {
		if (v == addImageButton) {
			// The dialog passes the index of the tapped row to PhotoPickDialogListener: 0 for the
			// first entry (camera) and 1 for the second (gallery).
			new AlertDialog.Builder(this).setTitle("添加图片")
					.setItems(new String[] { "拍照", "从相册选择" }, new PhotoPickDialogListener(this))
					.show();
		} else if (v == sendButton && !isPending) {
			// isPending blocks repeated taps between send and connectIM.
			send();
		}
	}

	/** Posts "content" and one "image<i>" file per attachment to url. */
	private void send() {
		// Parts are named by position, so three photos go out as "image0", "image1" and "image2".
		// A photo whose file has gone is skipped after printing the trace, and the request still
		// goes out with the rest.
		RequestParams params = new RequestParams();
		params.put("content", contentEdit.getText().toString().trim());
		for (int i = 0; i < attachments.size(); i++) {
			try {
				params.put("image" + i, new File(attachments.get(i).getPath()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Set before the post is issued. connectIM clears it.
		isPending = true;
		showLoading("正在发布");
		if (credentialType != null) {
			// The credential header from the base activity is added to the shared client before
			// the request, so this request and later ones carry it.
			httpClient.addHeader(credentialType, credentialValue);
		}
		httpClient.post(getApplicationContext(), url, params, new TopicInfoResponseHandler(this));
	}

	/** Called once the publish reply's topic ids are stored: connects IM and closes the screen. */
	void connectIM() {
		// The order matters: the loading state clears first, then "refreshGonggao" goes out and
		// RESULT_OK is set, and only then is the screen finished.
		isPending = false;
		dismissLoading();
		initImConnection();
		CustomToast.showToast(getApplicationContext(), "发布成功");
		sendBroadcast(new Intent("refreshGonggao"));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理使用照相机的回调请求
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// The camera always writes demo.jpg: keep this photo under a name of its own.
			try {
				// createTempFile picks an unused name such as photo<digits>.jpg in imageDir. If
				// the rename fails or an IOException occurs, photoFile keeps its old path and the
				// attachment points to that file instead.
				File kept = File.createTempFile("photo", ".jpg", new File(imageDir));
				if (photoFile.renameTo(kept))
					photoFile = kept;
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A 60 by 60 bitmap is used only for the grid thumbnail. The upload in send reads the
			// full file from the stored path.
			Bitmap bitmap = BitmapUtils.loadScaledBitmap(photoFile.getPath(), 60, 60);
			addAttachment(new PhotoItem(bitmap, photoFile.getPath()));
		}
		// 处理调用图库的回调请求
		if (requestCode == 101 && data != null) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// The DATA column is queried to turn the content Uri into a file path, because send
			// uploads attachments as Files.
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height, which is one
				// sixteenth of the pixels. For example, a 4000x3000 photo becomes 1000x750.
				options.inSampleSize = 4;
				addAttachment(new PhotoItem(BitmapUtils.decodeBitmapFile(path, options), path));
			}
			if (cursor != null)
				cursor.close();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adds the photo, makes the grid visible the first time, and tells the adapter to redraw from
	 * the grown list.
	 */
	private void addAttachment(PhotoItem item) {
		attachments.add(item);
		Logger.error("list size", attachments.size() + "");
		if (gridView.getVisibility() == View.GONE) {
			gridView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
}
