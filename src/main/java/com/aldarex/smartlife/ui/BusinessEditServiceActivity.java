/*
 * Lets the user edit an existing service. On creation it fetches the service detail for the
 * intent's id and fills the name, category, description, on-site and private fields and an image
 * grid. Each photo is uploaded as soon as it is picked, and the server's fileId becomes that
 * item's path. Every server reply arrives in onResult, which tells the replies apart by request
 * tag. Saving waits, through pendingSubmit, until every image has a path, and then submitForm
 * posts the edited fields.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.PhotoItem;
import com.aldarex.smartlife.util.BitmapUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessEditServiceActivity extends DialogBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, ResultListener {

	private ImageView seekbarImg1, seekbarImg2, seekbarImg3,
			seekbarImg4;
	private TextView cancelButton, saveButton, serviceTypeText,
			serviceNameText;
	private EditText introEdit;
	private CheckBox onSiteCheckBox, privateCheckBox;
	private LinearLayout seekbarLayout;
	private GridView imageGrid;

	private String detailUrl = null;
	private String uploadUrl = null;
	private String editUrl = null;

	/**
	 * Value sent as onSiteLimit. The seek images map img1, img2, img3 and img4 to 1, 3, 5 and 0,
	 * and bindDetail highlights the image that matches a loaded value.
	 */
	private int onSiteLimit = 0;

	private int spareCount = 0;
	private int spareIndex = 0;
	private Map spareMap = new HashMap();
	private Map spareLookup = new HashMap();
	private List spareList = new ArrayList();
	private List spareEntries = new ArrayList();
	/**
	 * True once four images are in imageItems and the add tile has been left out. While false, the
	 * last item is the add tile, which is why several loops stop at size() - 1.
	 */
	boolean imageListFull = false;
	/**
	 * Shared add-picture tile. It is removed before a new image is appended and added again after
	 * it, so it stays last.
	 */
	PhotoItem addImageItem;
	private Set imageUrls;
	/**
	 * Set when save is pressed while some image still lacks a server path. The upload branch of
	 * onResult then submits once every path is filled, and clears the flag.
	 */
	private boolean pendingSubmit = false;

	private int serviceId = 0;
	/**
	 * Grid contents: at most four images plus the add tile. A server image has its URL as its
	 * path. A newly picked image starts with a null path until its upload reply assigns the
	 * fileId.
	 */
	List<PhotoItem> imageItems = new ArrayList<PhotoItem>();
	ServiceImageAdapter imageAdapter;
	/**
	 * Folder on external storage, created by initImageGrid if it does not exist.
	 */
	String imageDir = Environment.getExternalStorageDirectory().getPath()
			+ "/smartlife/imageBusinessService";
	File imageFile;
	private Bitmap thumbBitmap;

	/**
	 * Must run after initViews, which assigns imageGrid.
	 */
	private void initImageGrid() {
		imageAdapter = new ServiceImageAdapter(this);
		// A transparent selector, so tapping a cell draws no highlight.
		imageGrid.setSelector(new ColorDrawable(0));
		Bitmap addBmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.addimage_normal);
		// Bitmap only, with no path. Loops that stop before the tile never read it.
		addImageItem = new PhotoItem(addBmp, null, null);
		imageGrid.setAdapter(imageAdapter);

		File file = new File(imageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Fills the form from the content object of the detail JSON. All scalar fields are read before
	 * any view is set, so a missing key throws into the catch and leaves the form empty. A missing
	 * images array still leaves the text fields filled.
	 */
	private void bindDetail(String json) {
		JSONObject result;
		try {
			result = new JSONObject(json);
			JSONObject object = result.getJSONObject("content");

			String selfName = object.getString("name");
			boolean onSite = object.getBoolean("onSite");
			boolean privated = object.getBoolean("privateService");
			String description = object.getString("description");
			String classifyName = object.getString("classifyName");
			String subClassifyName = object.getString("subClassifyName");
			int limit = object.getInt("onSiteLimit");

			serviceNameText.setText(selfName);
			serviceTypeText.setText(classifyName + "  " + subClassifyName);
			introEdit.setText(description);

			JSONArray array = object.getJSONArray("images");
			// With no images, only the add tile created in initImageGrid is shown.
			if (array.length() == 0) {
				// Uses the tile built in initImageGrid rather than decoding a new one.
				imageItems.add(addImageItem);
				imageAdapter.notifyDataSetChanged();
				Logger.error("没有图片", "````");
			} else {
				for (int i = 0; i < array.length(); i++) {
					String stringPath = array.optString(i);
					// Server images already carry a URL, used for both fields, so they count as
					// uploaded when saving.
					imageItems.add(new PhotoItem(null, stringPath, stringPath));
				}
				// Example: two server images give size 2, so a fresh tile is appended for 3 items.
				// Four images mark the list full and add no tile.
				if (imageItems.size() < 4) {
					Bitmap addBmp = BitmapFactory.decodeResource(getResources(),
							R.drawable.addimage_normal);
					addImageItem = new PhotoItem(addBmp, null, null);
					imageItems.add(addImageItem);
				} else {
					imageListFull = true;
				}
				imageAdapter.notifyDataSetChanged();
			}
			if (onSite) {
				// setChecked also fires onCheckedChanged, which sets the same visibility.
				onSiteCheckBox.setChecked(true);
				seekbarLayout.setVisibility(View.VISIBLE);
				// The limit is stored only for on-site services; otherwise onSiteLimit stays 0. A
				// value other than 0, 1, 3 or 5 is kept, but no seek image is highlighted.
				onSiteLimit = limit;
				if (limit == 0) {
					seekbarImg1
							.setImageResource(R.drawable.seekbar_normal);
					seekbarImg2
							.setImageResource(R.drawable.seekbar_normal);
					seekbarImg3
							.setImageResource(R.drawable.seekbar_normal);
					seekbarImg4.setImageResource(R.drawable.seekbar_press);
				}
				if (limit == 1) {
					seekbarImg1.setImageResource(R.drawable.seekbar_press);
					seekbarImg2
							.setImageResource(R.drawable.seekbar_normal);
					seekbarImg3
							.setImageResource(R.drawable.seekbar_normal);
					seekbarImg4
							.setImageResource(R.drawable.seekbar_normal);
				}
				if (limit == 3) {
					seekbarImg1
							.setImageResource(R.drawable.seekbar_normal);
					seekbarImg2.setImageResource(R.drawable.seekbar_press);
					seekbarImg3
							.setImageResource(R.drawable.seekbar_normal);
					seekbarImg4
							.setImageResource(R.drawable.seekbar_normal);
				}
				if (limit == 5) {
					seekbarImg1
							.setImageResource(R.drawable.seekbar_normal);
					seekbarImg2
							.setImageResource(R.drawable.seekbar_normal);
					seekbarImg3.setImageResource(R.drawable.seekbar_press);
					seekbarImg4
							.setImageResource(R.drawable.seekbar_normal);

				}
			} else {
				onSiteCheckBox.setChecked(false);
				seekbarLayout.setVisibility(View.GONE);
			}

			if (privated) {
				privateCheckBox.setChecked(true);
			} else {
				privateCheckBox.setChecked(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setImageGridListener() {
		imageGrid
				.setOnItemClickListener(new ServiceImageItemClickListener(this));
	}

	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.business_editservice_cancel);
		saveButton = (TextView) findViewById(R.id.business_editservice_save);
		serviceTypeText = (TextView) findViewById(R.id.business_editservice_serviceType_Text);
		seekbarLayout = (LinearLayout) findViewById(R.id.business_editservice_seekbar);

		introEdit = (EditText) findViewById(R.id.business_editservice_edit_serviceIntroduce);
		serviceNameText = (TextView) findViewById(R.id.business_editservice_edit_servicename);
		onSiteCheckBox = (CheckBox) findViewById(R.id.business_addervice_checkbox_onsite);
		privateCheckBox = (CheckBox) findViewById(R.id.business_addervice_checkbox_private);
		imageGrid = (GridView) findViewById(R.id.business_editservice_gridview);
		seekbarImg1 = (ImageView) findViewById(R.id.img1);
		seekbarImg2 = (ImageView) findViewById(R.id.img2);
		seekbarImg3 = (ImageView) findViewById(R.id.img3);
		seekbarImg4 = (ImageView) findViewById(R.id.img4);

		seekbarImg1.setOnClickListener(this);
		seekbarImg2.setOnClickListener(this);
		seekbarImg3.setOnClickListener(this);
		seekbarImg4.setOnClickListener(this);

		seekbarLayout.setVisibility(View.GONE);

		onSiteCheckBox.setOnCheckedChangeListener(this);
		privateCheckBox.setOnCheckedChangeListener(this);

		cancelButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	private void submitForm() {
		// The reply comes back to onResult tagged with editUrl.
		httpClient.setListener((ResultListener) this, editUrl);
		httpClient.addHeader(credentialType, credentialValue);

		RequestParams params = new RequestParams();
		// A HashSet drops duplicate paths and does not keep grid order.
		imageUrls = new HashSet();

		// Leaves out the trailing add tile unless the list is full. For example, two images plus
		// the tile give listSize 2.
		int listSize = imageItems.size();
		if (!imageListFull) {
			listSize = imageItems.size() - 1;
		}
		for (int i = 0; i < listSize; i++) {
			String path = ((PhotoItem) imageItems.get(i)).getPath();
			imageUrls.add(path);
		}
		// With no images the key is left out rather than sent empty.
		if (listSize > 0) {
			params.put("images", imageUrls);
		}

		params.put("description", introEdit.getText().toString().trim());

		if (privateCheckBox.isChecked()) {
			params.put("privateService", "true");
		} else {
			params.put("privateService", "false");
		}

		if (onSiteCheckBox.isChecked()) {
			params.put("onSite", "true");
			// The limit is sent only together with onSite true.
			params.put("onSiteLimit", onSiteLimit + "");
		} else {
			params.put("onSite", "false");
		}

		httpClient.postWithParams(this, editUrl, params);
		showLoading("正在提交修改，请稍后");

	}

	@Override
	public void onResult(String result, String requestTag) {
		if (requestTag.equals(editUrl)) {
			dismissLoading();
			try {
				JSONObject object = new JSONObject(result);
				String success = object.getString("returnCode");
				// Code 100 broadcasts servicedetailRefresh and closes the screen. Codes 301 and
				// 302 only show a message and keep the form open.
				if (success.equals("100")) {
					CustomToast.showToast(getApplicationContext(), "修改成功");
					Intent intent = new Intent();
					intent.setAction("servicedetailRefresh");
					sendBroadcast(intent);
					finish();
				}

				if (success.equals("301")) {
					CustomToast.showToast(getApplicationContext(), "对不起，该服务无效");
				}
				if (success.equals("302")) {
					CustomToast.showToast(getApplicationContext(), "对不起，您没有操作该服务的权限");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		if (requestTag.equals(detailUrl)) {
			dismissLoading();
			// A null result means the detail request failed, so the form stays blank.
			if (result == null) {
				CustomToast
						.showToast(getApplicationContext(), "网络连接失败");
			} else {
				try {
					JSONObject object = new JSONObject(result);
					String success = object.getString("returnCode");
					if (success.equals("100")) {
						bindDetail(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// image uploads are tagged with the grid position of the image
		if (requestTag.equals("0") || requestTag.equals("1")
				|| requestTag.equals("2") || requestTag.equals("3")) {

			// A null upload reply is skipped. That image's path stays null, so a pending submit
			// keeps waiting.
			if (result != null) {
				Logger.error("传送图片得到的返回", result);
				try {
					JSONObject object = new JSONObject(result);
					String success = object.getString("returnCode");
					if (success.equals("100")) {
						String img = object.getString("fileId");

						int listSize = imageItems.size();
						if (!imageListFull) {
							listSize = imageItems.size() - 1;
						}
						// The tag is not used to pick the item. The fileId goes to the first image
						// whose path is still null, so replies are matched in list order.
						for (int i = 0; i < listSize; i++) {
							if (((PhotoItem) imageItems.get(i)).getPath() == null) {
								((PhotoItem) imageItems.get(i)).setPath(img);
								break;
							}
							Logger.error("下面还执行吗？？", "yes");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Rechecks every image and submits only when none is missing a path. The flag is
				// then cleared so later replies don't submit again.
				if (pendingSubmit == true) {
					int listSize = imageItems.size();
					if (!imageListFull) {
						listSize = imageItems.size() - 1;
					}
					Logger.error("点击发送在图片完成时收到", imageItems.size() + "`");
					boolean badConnection = false;
					for (int i = 0; i < listSize; i++) {
						if (((PhotoItem) imageItems.get(i)).getPath() == null) {
							Logger.error("i", i + "``");
							badConnection = true;
							break;
						}
					}
					if (badConnection == false) {
						Logger.error("图片上传玩了,可以发布了", "asd");
						submitForm();
						pendingSubmit = false;
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 100 reads the photo from imageFile. The grid shows a 60x60 thumbnail while the
		// full file is uploaded.
		if (requestCode == 100 && resultCode == RESULT_OK) {

			thumbBitmap = BitmapUtils.loadScaledBitmap(imageFile.getPath(), 60,
					60);
			// Tile out, image in, then the tile back if there are fewer than four items. For
			// example, [a, tile] becomes [a, new, tile].
			imageItems.remove(addImageItem);
			imageItems.add(new PhotoItem(thumbBitmap, null, null));
			Logger.error("list size", imageItems.size() + "");
			if (imageItems.size() > 0 && imageGrid.getVisibility() == View.GONE) {
				imageGrid.setVisibility(View.VISIBLE);
			}
			if (imageItems.size() < 4) {
				imageItems.add(addImageItem);

			} else {
				imageListFull = true;
			}
			imageAdapter.notifyDataSetChanged();
			System.gc();

			// Grid index of the new image, used as the upload tag. When not full it is second to
			// last, so 3 items give 1. When full it is last, so 4 items give 3.
			int position;
			if (!imageListFull) {
				position = imageItems.size() - 2;
			} else {
				position = imageItems.size() - 1;
			}

			httpClient.setListener((ResultListener) this, position + "");
			httpClient.addHeader(credentialType, credentialValue);
			RequestParams params = new RequestParams();
			try {
				params.put("attachment", new FileInputStream(imageFile),
						imageFile.getName(), "image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			httpClient.postWithParams(getApplicationContext(), uploadUrl, params);
		}

		// Request 101 turns the returned content Uri into a file path through MediaStore's DATA
		// column. This branch runs whenever data is present.
		if (101 == requestCode
				&& data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = managedQuery(selectedImage, filePathColumn, null,
					null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			Bitmap selectedBitmap = null;
			// With no row the method returns early and adds no image. The extras bitmap is read
			// but not shown.
			if (cursor.moveToFirst()) {
			} else {
				Bundle extras = data.getExtras();
				selectedBitmap = extras == null ? null : (Bitmap) extras
						.get("data");
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}

			String imgPath = cursor.getString(column_index);

			/* 下面进行压缩，specify the size to allocate **/
			BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height, about 1/16 of the pixels, for the grid
			// preview. The upload below sends the original file.
			bfOptions.inSampleSize = 4;

			Bitmap LunPicBM = BitmapUtils.decodeBitmapFile(imgPath, bfOptions);
			// Added before the tile is removed, which ends in the same order as request 100.
			imageItems.add(new PhotoItem(LunPicBM, null));
			imageItems.remove(addImageItem);
			Logger.error("list size", imageItems.size() + "");
			if (imageItems.size() > 0 && imageGrid.getVisibility() == View.GONE) {
				imageGrid.setVisibility(View.VISIBLE);
			}
			if (imageItems.size() < 4) {
				imageItems.add(addImageItem);
			} else {
				imageListFull = true;
			}
			imageAdapter.notifyDataSetChanged();
			System.gc();

			int position;
			if (!imageListFull) {
				position = imageItems.size() - 2;
			} else {
				position = imageItems.size() - 1;
			}
			Logger.error("position", position + "");

			httpClient.setListener((ResultListener) this, position + "");
			httpClient.addHeader(credentialType, credentialValue);
			RequestParams params = new RequestParams();
			File imagfile = new File(imgPath);
			try {
				params.put("attachment", new FileInputStream(imagfile),
						imagfile.getName(), "image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			httpClient.postWithParams(getApplicationContext(), uploadUrl, params);

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_edit_service);
		// Views must be found before initImageGrid and setImageGridListener use imageGrid.
		initViews();
		initImageGrid();
		setImageGridListener();

		Bundle bundle = getIntent().getExtras();
		// Service id from the intent extras. Both the detail URL and the edit URL embed it.
		serviceId = bundle.getInt("id");
		detailUrl = getResources().getString(R.string.net_head_business) + "/"
				+ serviceId + getResources().getString(R.string.net_detail);
		uploadUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_business_uploadImage);
		editUrl = getResources().getString(R.string.net_head_business) + "/"
				+ serviceId + getResources().getString(R.string.net_edit);

		// The tag equals detailUrl, so onResult sends the reply to bindDetail.
		httpClient.setListener((ResultListener) this, detailUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.get(getApplicationContext(), detailUrl);
		showLoading("正在加载...");

	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only the on-site box changes the view. The private box's state is read only at submit
		// time.
		if (button == onSiteCheckBox) {
			if (isChecked) {
				seekbarLayout.setVisibility(View.VISIBLE);
			} else {
				seekbarLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each seek image sets its own limit value and is the only one drawn pressed.
		if (v == seekbarImg1) {
			onSiteLimit = 1;
			seekbarImg1.setImageResource(R.drawable.seekbar_press);
			seekbarImg2.setImageResource(R.drawable.seekbar_normal);
			seekbarImg3.setImageResource(R.drawable.seekbar_normal);
			seekbarImg4.setImageResource(R.drawable.seekbar_normal);
		}

		if (v == seekbarImg2) {
			onSiteLimit = 3;
			seekbarImg1.setImageResource(R.drawable.seekbar_normal);
			seekbarImg2.setImageResource(R.drawable.seekbar_press);
			seekbarImg3.setImageResource(R.drawable.seekbar_normal);
			seekbarImg4.setImageResource(R.drawable.seekbar_normal);
		}
		if (v == seekbarImg3) {
			onSiteLimit = 5;
			seekbarImg1.setImageResource(R.drawable.seekbar_normal);
			seekbarImg2.setImageResource(R.drawable.seekbar_normal);
			seekbarImg3.setImageResource(R.drawable.seekbar_press);
			seekbarImg4.setImageResource(R.drawable.seekbar_normal);
		}
		if (v == seekbarImg4) {
			onSiteLimit = 0;
			seekbarImg1.setImageResource(R.drawable.seekbar_normal);
			seekbarImg2.setImageResource(R.drawable.seekbar_normal);
			seekbarImg3.setImageResource(R.drawable.seekbar_normal);
			seekbarImg4.setImageResource(R.drawable.seekbar_press);
		}
		if (v == cancelButton) {
			finish();
		}
		if (v == saveButton) {

			// A blank or whitespace-only description blocks saving.
			if (introEdit.getText().toString().trim().length() == 0) {
				CustomToast.showToast(getApplicationContext(), "请填写服务介绍");
				return;
			}

			// submit now, or wait until every selected image has been uploaded
			if (imageListFull) {
				// a is set to -1 as a marker that some image is still uploading, which skips the
				// direct submit below.
				int a = 0;
				while (a < imageItems.size()) {
					if (((PhotoItem) imageItems.get(a)).getPath() != null) {
						a++;
					} else {
						Logger.error("等待图片传送成功1111", "``");
						showLoading("正在提交，请稍后");
						pendingSubmit = true;
						a = -1;
						break;
					}
				}
				if (a != -1) {
					showLoading("正在提交，请稍后");
					submitForm();
				}

			} else {

				// If there is more than the add tile, every item before the tile is checked. If
				// the tile is alone, the form is submitted at once.
				if (imageItems.size() - 1 > 0) {

					boolean badConnection = false;
					for (int i = 0; i < imageItems.size() - 1; i++) {
						if (((PhotoItem) imageItems.get(i)).getPath() == null) {
							Logger.error("等待图片传送成功1111", "``");
							showLoading("正在发布，请稍后");
							pendingSubmit = true;
							badConnection = true;
							break;
						}
					}
					if (badConnection == false) {
						showLoading("正在提交，请稍后");
						submitForm();
					}
				} else {
					showLoading("正在提交，请稍后");
					submitForm();
				}
			}
		}
	}
}
