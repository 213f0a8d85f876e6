/*
 * Runs a form for adding a business service: a category and sub-category picked on two wheels in a
 * popup, a name, a description, on-site and private flags with an on-site limit, and up to four
 * photos. Categories are fetched when the type row is tapped while the two maps are empty. Each
 * photo is uploaded as soon as it is taken or picked, and the returned file id is stored on its
 * PhotoItem. Network replies reach onResult, told apart by the flag given to
 * httpClient.setListener: the types URL, the submit URL, or a photo position "0" to "3". The next
 * button validates the fields and either submits at once or sets pendingSubmit, so that the upload
 * reply completing the photos calls submitForm.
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.model.PhotoItem;
import com.aldarex.smartlife.util.BitmapUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;
import com.aldarex.smartlife.wheelview.WheelAdapter;
import com.aldarex.smartlife.wheelview.WheelView;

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

/**
 * Serves as its own click, checkbox and result listener, so onClick and onResult test which view
 * or flag fired in separate if blocks, each checked on every call.
 */
public class BusinessAddServicceActivity extends DialogBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, ResultListener {
	private TextView cancelButton, nextButton;
	private TextView serviceTypeText;
	private RelativeLayout serviceTypeLayout;
	private EditText serviceNameEdit, serviceIntroEdit;
	private CheckBox onSiteCheckBox, privateCheckBox;
	private GridView imageGridView;
	private LinearLayout seekBarLayout;
	private ImageView limitIcon1, limitIcon3, limitIcon5, limitIcon0;
	/**
	 * Latest camera thumbnail; each camera result replaces it, while the grid keeps the bitmap
	 * through the new PhotoItem.
	 */
	private Bitmap thumbnailBitmap;
	/**
	 * Null until the type popup is first built; after that it is reused and only shown again.
	 */
	PopupWindow serviceTypePopup = null;
	/**
	 * Used by initTypeWheels and the confirm button, so both must be non-null before either runs;
	 * the left wheel indexes categories, the right one subTypeNames.
	 */
	WheelView serviceTypeWheel, subTypeWheel;
	TextView closePopupButton, confirmPopupButton;
	/**
	 * Also passed as listener flags, so onResult matches a reply to its request by comparing the
	 * flag with these strings.
	 */
	private String loadTypesUrl = null, submitUrl = null, uploadImageUrl = null;
	/**
	 * onSiteLimit takes 1, 3, 5 or 0 from the limit icons; classifyId 0 means no type has been
	 * confirmed, which the next button checks.
	 */
	private int onSiteLimit = 0, classifyId = 0, subClassifyId = 0;
	/**
	 * categories maps list position 0..n-1 (as Integer) to a CityItem, so a wheel index is also
	 * its key; subCategories maps a category id to its list of sub-category CityItems.
	 */
	Map categories = new HashMap(), subCategories = new HashMap();
	private List pendingItems = new ArrayList(), reservedItems = new ArrayList();
	String subTypeNames[] = null;
	/**
	 * True once four photos fill the grid and the add tile is left out; while false, the last
	 * entry of imageItems is the add tile, which is why loops stop at size minus one.
	 */
	boolean imageLimitReached = false;
	/**
	 * Set when next is pressed while a photo still lacks a file id; an upload reply that completes
	 * the set calls submitForm and clears it, a failed reply clears it with a toast.
	 */
	private boolean pendingSubmit = false;
	/**
	 * Photos in capture order, then addImageItem until the limit; a null path means no file id has
	 * come back for that photo yet.
	 */
	List imageItems = new ArrayList<PhotoItem>();
	ImageGridAdapter imageAdapter;
	String imageDir = Environment.getExternalStorageDirectory().getPath()
			+ "/smartlife/imageBusinessService";
	/**
	 * Placeholder tile with a null path; removed and added again after each photo so it stays
	 * last.
	 */
	PhotoItem addImageItem;
	/**
	 * Read by the camera result, so it must name the file the camera wrote before request 100
	 * returns.
	 */
	File photoFile;
	/**
	 * Rebuilt on every submit from the photos' file ids.
	 */
	private Set imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_addservice);
		// initViews runs first because initImageGrid and setImageGridListener use imageGridView
		// found there.
		initViews();
		initImageGrid();
		setImageGridListener();
	}

	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.business_addservice_cancel);
		nextButton = (TextView) findViewById(R.id.business_addservice_next);
		serviceTypeText = (TextView) findViewById(R.id.business_addservice_serviceType_Text);
		seekBarLayout = (LinearLayout) findViewById(R.id.business_addservice_seekbar);
		serviceTypeLayout = (RelativeLayout) findViewById(R.id.business_addservice_rela_serviceType);
		serviceIntroEdit = (EditText) findViewById(R.id.business_addservice_edit_serviceIntroduce);
		serviceNameEdit = (EditText) findViewById(R.id.business_addservice_edit_servicename);
		onSiteCheckBox = (CheckBox) findViewById(R.id.business_addervice_checkbox_onsite);
		privateCheckBox = (CheckBox) findViewById(R.id.business_addervice_checkbox_private);

		imageGridView = (GridView) findViewById(R.id.business_addservice_gridview);
		/** 上限值选项 1/3/5/0 **/
		limitIcon1 = (ImageView) findViewById(R.id.img1);
		limitIcon3 = (ImageView) findViewById(R.id.img2);
		limitIcon5 = (ImageView) findViewById(R.id.img3);
		limitIcon0 = (ImageView) findViewById(R.id.img4);

		limitIcon1.setOnClickListener(this);
		limitIcon3.setOnClickListener(this);
		limitIcon5.setOnClickListener(this);
		limitIcon0.setOnClickListener(this);
		// Hidden at start; onCheckedChanged shows the limit row only while the on-site box is
		// checked.
		seekBarLayout.setVisibility(View.GONE);
		onSiteCheckBox.setOnCheckedChangeListener(this);
		privateCheckBox.setOnCheckedChangeListener(this);
		serviceTypeLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Type list and submit use the business host prefix; image upload uses the general one.
		loadTypesUrl = getResources().getString(R.string.net_head_business)
				+ getResources().getString(R.string.net_business_getallType);
		submitUrl = getResources().getString(R.string.net_head_business)
				+ getResources().getString(R.string.net_buinsee_newService);
		uploadImageUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_business_uploadImage);
	}

	/**
	 * Sets the alpha of the whole activity window; 0.7 dims it behind the type popup and 1.0
	 * restores it when the popup is closed or confirmed.
	 */
	void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Expects content as an array of objects with id, name and a subClassifies array of id and
	 * name. Any exception stops the loop, keeps what was parsed so far and still shows the popup.
	 */
	private void parseServiceTypes(String data) {
		Logger.error("服务类型data", data);
		try {

			JSONObject object = new JSONObject(data);
			JSONArray jarray = object.getJSONArray("content");
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject obj = jarray.optJSONObject(i);
				String category = obj.getString("name");
				int id = obj.getInt("id");
				// Keyed by position, not id, so the wheel index picks the category directly.
				categories.put(i, new CityItem(this, id, category));
				JSONArray jarray2 = obj.getJSONArray("subClassifies");
				Logger.error("jarray2.length", jarray2.length() + "");
				List subCatItems = new ArrayList<CityItem>();
				for (int j = 0; j < jarray2.length(); j++) {
					JSONObject obj2 = jarray2.optJSONObject(j);
					int id2 = obj2.getInt("id");
					String subcategory = obj2.getString("name");
					subCatItems.add(new CityItem(this, id2, subcategory));
					Logger.error("idididididi", id + "");
				}
				// Keyed by category id; a repeated id replaces the earlier list.
				subCategories.put(id, subCatItems);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/** 调用ChooseTypePopup **/
		serviceTypePopup = new ChooseTypePopup(this, this, this);
		serviceTypePopup.showAtLocation((View) findViewById(R.id.addservice_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		serviceTypePopup.setOnDismissListener(new OnPopupDismissListener(this));
		initTypeWheels();
	}

	/**
	 * The grid starts with only the add tile.
	 */
	private void initImageGrid() {
		imageAdapter = new ImageGridAdapter(this);
		// A transparent selector shows no highlight when a tile is tapped.
		imageGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addimage_normal);
		addImageItem = new PhotoItem(bitmap, null);
		imageItems.add(addImageItem);
		imageGridView.setAdapter(imageAdapter);

		/** 图片路径 **/
		File file = new File(imageDir);
		// mkdirs also creates any missing parent folders.
		if (!file.exists())
			file.mkdirs();
	}

	private void setImageGridListener() {
		imageGridView.setOnItemClickListener(new BusinessServiceItemListener(this));
	}

	private void submitForm() {
		httpClient.setListener(this, submitUrl);
		httpClient.addHeader(credentialType, credentialValue);

		RequestParams params = new RequestParams();
		// A set, so identical file ids collapse into one and their order is not kept.
		imageUrls = new HashSet();
		int length = imageItems.size();
		// Skips the trailing add tile: with [p1, p2, add] length is 2; with four photos and no
		// tile it is 4.
		if (!imageLimitReached) {
			length = imageItems.size() - 1;
		}
		for (int i = 0; i < length; i++) {
			String imgPath = ((PhotoItem) imageItems.get(i)).getPath();
			imageUrls.add(imgPath);
		}
		// With no photos the images field is left out.
		if (length > 0) {
			params.put("images", imageUrls);
		}
		params.put("name", serviceNameEdit.getText().toString().trim());
		Logger.error("ididid", classifyId + "--" + subClassifyId);
		params.put("subClassify", subClassifyId + "");
		params.put("classify", classifyId + "");
		params.put("description", serviceIntroEdit.getText().toString().trim());
		if (privateCheckBox.isChecked()) {
			params.put("privateService", "true");
		} else {
			params.put("privateService", "false");
		}
		// The limit is sent only with onSite true; a limit picked before unchecking the box is
		// ignored.
		if (onSiteCheckBox.isChecked()) {
			params.put("onSite", "true");
			params.put("onSiteLimit", onSiteLimit + "");
		} else {
			params.put("onSite", "false");
		}
		httpClient.postWithParams(this, submitUrl, params);
		showLoading("正在提交，请稍后");
	}

	/**
	 * Fills the left wheel with every category name and the right wheel with the sub-categories of
	 * the first category.
	 */
	private void initTypeWheels() {
		String pronvices[] = new String[categories.size()];
		int provinceID = 0;
		for (int i = 0; i < categories.size(); i++) {
			pronvices[i] = ((CityItem) categories.get(i)).getName();
			// Every pass reads index 0, so this ends as the first category's id; with no
			// categories it stays 0.
			provinceID = ((CityItem) categories.get(0)).getId();

		}
		Logger.error("defaultid", provinceID + "");

		// Both wheels show seven rows, wrap around and start at the first entry.
		serviceTypeWheel.setAdapter(new WheelAdapter(pronvices));
		serviceTypeWheel.setVisibleItems(7);
		serviceTypeWheel.setCyclic(true);
		serviceTypeWheel.setCurrentItem(0);

		List subList = (List) subCategories.get(provinceID);
		// When no list is stored for that id, the sub wheel gets an empty array.
		if (subList == null) {
			subList = new ArrayList();
		}
		subTypeNames = new String[subList.size()];
		Logger.error("size", subList.size() + "");

		for (int j = 0; j < subList.size(); j++) {
			subTypeNames[j] = ((CityItem) subList.get(j)).getName();
		}

		subTypeWheel.setAdapter(new WheelAdapter(subTypeNames));
		subTypeWheel.setVisibleItems(7);
		subTypeWheel.setCyclic(true);
		subTypeWheel.setCurrentItem(0);

		// The change listener is added after both adapters are set.
		serviceTypeWheel.addChangingListener(new CityWheelListener(this));
		subTypeWheel.setOnFocusChangeListener(new DimFocusListener(this));
		serviceTypeWheel.setOnFocusChangeListener(new DimFocusListenerB(this));

	}

	private void showCancelConfirmDialog() {
		// Answering "否" just closes the dialog; "是" hands over to DialogFinishListener.
		new AlertDialog.Builder(this)
				.setMessage("服务信息已被保存，取消操作将清除保存内容，是否继续该操作？")
				.setNegativeButton("否", null)
				.setPositiveButton("是", new DialogFinishListener(this)).show();
	}

	@Override
	public void onResult(String data, String flag) {
		// A null reply only toasts; a body goes to parseServiceTypes, which builds and shows the
		// popup.
		if (flag.equals(loadTypesUrl)) {
			dismissLoading();
			if (data == null) {
				CustomToast.showToast(this.getApplicationContext(), "网络连接失败");
			} else {
				parseServiceTypes(data);
			}
		}
		if (flag.equals(submitUrl)) {
			int serviceId = 0;
			String returnCode = null;
			Logger.error("sads", data);
			Logger.error("url", submitUrl);
			dismissLoading();

			// If data is null or not JSON, returnCode stays null, so no branch below runs and only
			// the loading view is dismissed.
			try {
				JSONObject object = new JSONObject(data);
				returnCode = object.getString("returnCode");
				serviceId = object.getInt("content");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Code "100" broadcasts refreshBusiness, opens the list screen with the new id and
			// type "add", then closes this form; 304 and 303 only toast, and other codes show
			// nothing.
			if ("100".equals(returnCode)) {
				Bundle bundle = new Bundle();
				bundle.putInt("id", serviceId);
				Logger.error("id", serviceId + "" + "--");
				bundle.putString("type", "add");
				Intent intent = new Intent();
				intent.setAction("refreshBusiness");
				this.sendBroadcast(intent);
				settings.startActivityWithBundleAnim(this, BusinessDirectoryOrEditList.class, bundle,
						R.anim.push_left_in, R.anim.push_left_out);
				finish();
			} else if ("304".equals(returnCode)) {
				CustomToast.showToast(this.getApplicationContext(), "请先申请微商认证");
			} else if ("303".equals(returnCode)) {
				CustomToast.showToast(this.getApplicationContext(), "微商权限已关闭，请联系管理员");
			}

		}
		// 图片上传 监听
		if (flag.equals("0") || flag.equals("1") || flag.equals("2") || flag.equals("3")) {
			// A null reply skips this whole block and sets no path; a pending submit is then
			// released.
			if (data != null) {
				Logger.error("传送图片得到的返回", data);
				try {
					JSONObject object = new JSONObject(data);
					if (object.getString("returnCode").equals("100")) {

						// The file id goes to the earliest photo still without a path, not to the
						// photo at the flag's position: with [p1, p2, add] both null, the first
						// successful reply fills p1.
						String fileId = object.getString("fileId");

						int length = imageItems.size();
						if (!imageLimitReached) {
							length = imageItems.size() - 1;
						}

						for (int i = 0; i < length; i++) {
							if (((PhotoItem) imageItems.get(i)).getPath() == null) {
								((PhotoItem) imageItems.get(i)).setPath(fileId);
								break;
							}
							Logger.error("下面还执行吗？？", "yes");
						}
					} else if (pendingSubmit) {
						pendingSubmit = false;
						dismissLoading();
						CustomToast.showToast(this.getApplicationContext(), "图片上传失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// After a reply is read, a waiting submit is sent only once every photo has a file
				// id; otherwise it keeps waiting for the next reply.
				if (pendingSubmit) {
					int length = imageItems.size();
					if (!imageLimitReached) {
						length = imageItems.size() - 1;
					}
					boolean isReady = true;
					Logger.error("点击发送在图片完成时收到", imageItems.size() + "`");
					for (int i = 0; i < length; i++) {
						if (((PhotoItem) imageItems.get(i)).getPath() == null) {
							isReady = false;
							Logger.error("i", i + "``");
							break;
						}
					}

					if (isReady) {
						Logger.error("图片上传玩了,可以发布了", "asd");
						submitForm();
						pendingSubmit = false;
					}
				}
			} else if (pendingSubmit) {
				pendingSubmit = false;
				dismissLoading();
				CustomToast.showToast(this.getApplicationContext(), "图片上传失败");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理使用照相机的回调请求

		if (requestCode == 100 && resultCode == RESULT_OK) {
			// Scaled thumbnail requested at 60 by 60 for the grid; the upload below still sends
			// the full file.
			thumbnailBitmap = BitmapUtils.loadScaledBitmap(photoFile.getPath(), 60, 60);
			imageItems.remove(addImageItem); // 删除添加图片item 重新add 以保证始终排列在item尾部
			imageItems.add(new PhotoItem(thumbnailBitmap, null));
			Logger.error("list size", imageItems.size() + "");
			if (imageItems.size() > 0 && imageGridView.getVisibility() == View.GONE) {
				imageGridView.setVisibility(View.VISIBLE);
			}
			// Trace: [p1, add] becomes [p1, p2] then [p1, p2, add]; the fourth photo leaves four
			// items, so the tile is not added back and the limit flag is set.
			if (imageItems.size() < 4) {
				imageItems.add(addImageItem);
			} else {
				imageLimitReached = true;
			}
			imageAdapter.notifyDataSetChanged();
			System.gc();
			// Index of the new photo: size minus 2 while the tile is last ([p1, add] gives 0),
			// size minus 1 at the limit (four photos give 3).
			int position = 0;
			if (!imageLimitReached) {
				position = imageItems.size() - 2;
			} else {
				position = imageItems.size() - 1;
			}

			// 以图片位置作为上传回调的标识
			httpClient.setListener(this, position + "");
			httpClient.addHeader(credentialType, credentialValue);

			RequestParams param = new RequestParams();
			try {
				// If the file cannot be opened, the stack trace is printed and the post still goes
				// out without an attachment.
				param.put("attachment", new FileInputStream(photoFile), photoFile.getName(),
						"image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			httpClient.postWithParams(getApplicationContext(), uploadImageUrl, param);

		}

		// 处理调用图库的回调请求
		if (101 == requestCode && data != null) {
			Uri mImageCaptureUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Asks the media store for the DATA column, the file path of the picked image.
			Cursor cursor = managedQuery(mImageCaptureUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			Bitmap bitmap = null;
			// With no row, nothing is added to the grid and the method returns after calling
			// super.
			if (!cursor.moveToFirst()) {
				if (data.getExtras() != null) {
					bitmap = (Bitmap) data.getExtras().get("data");
				}
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			String cursorColumnName = cursor.getString(column_index);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Asks BitmapFactory to decode at a quarter of the width and height, one sixteenth of
			// the pixels.
			options.inSampleSize = 4;
			bitmap = BitmapUtils.decodeBitmapFile(cursorColumnName, options);
			// Adding before removing the tile still leaves the new photo last: [p1, add, p2]
			// becomes [p1, p2].
			imageItems.add(new PhotoItem(bitmap, null));
			imageItems.remove(addImageItem);
			Logger.error("list size", imageItems.size() + "");
			if (imageItems.size() > 0 && imageGridView.getVisibility() == View.GONE) {
				imageGridView.setVisibility(View.VISIBLE);
			}
			if (imageItems.size() < 4) {
				imageItems.add(addImageItem);
			} else {
				imageLimitReached = true;
			}

			imageAdapter.notifyDataSetChanged();
			System.gc();
			int position = 0;
			if (!imageLimitReached) {
				position = imageItems.size() - 2;
			} else {
				position = imageItems.size() - 1;
			}
			Logger.error("position", position + "");
			httpClient.setListener(this, position + "");
			httpClient.addHeader(credentialType, credentialValue);

			RequestParams param = new RequestParams();
			// The original file at that path is uploaded, not the decoded bitmap.
			File file = new File(cursorColumnName);
			try {
				param.put("attachment", new FileInputStream(file), file.getName(), "image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			httpClient.postWithParams(getApplicationContext(), uploadImageUrl, param);
		}

		// Reached for every request code except the gallery case with no cursor row, which returns
		// early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back action, so leaving always goes through the confirm dialog.
		showCancelConfirmDialog();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the on-site box changes the layout; the private box is read at submit time.
		if (buttonView == onSiteCheckBox) {
			if (isChecked) {
				seekBarLayout.setVisibility(View.VISIBLE);
			} else {
				seekBarLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: type, name, description, then photos; the first failure toasts and
		// stops.
		if (v == nextButton) {
			if (classifyId == 0) {
				CustomToast.showToast(this.getApplicationContext(), "请选择服务类型");
			} else if (serviceNameEdit.getText().toString().trim().length() == 0) {
				CustomToast.showToast(this.getApplicationContext(), "请添写服务名称");
			} else if (serviceIntroEdit.getText().toString().trim().length() == 0) {
				CustomToast.showToast(this.getApplicationContext(), "请填写服务介绍");
			} else if (imageLimitReached) {
				int length = imageItems.size();
				boolean isReady = true;
				for (int i = 0; i < length; i++) {
					if (((PhotoItem) imageItems.get(i)).getPath() == null) {
						isReady = false;
						Logger.error("等待图片传送成功1111", "``");
						showLoading("正在提交，请稍后");
						pendingSubmit = true;
						break;
					}
				}

				if (isReady) {
					showLoading("正在提交，请稍后");
					submitForm();
				}
			} else {
				// True when at least one photo sits before the add tile.
				if ((imageItems.size() - 1) > 0) {
					int length = imageItems.size() - 1;
					boolean isReady = true;
					for (int i = 0; i < length; i++) {
						if (((PhotoItem) imageItems.get(i)).getPath() == null) {
							isReady = false;
							Logger.error("等待图片传送成功1111", "``");
							showLoading("正在发布，请稍后");
							pendingSubmit = true;
							break;
						}
					}

					if (isReady) {
						showLoading("正在提交，请稍后");
						submitForm();
					}
				} else {
					// No photos, so nothing to wait for.
					showLoading("正在提交，请稍后");
					submitForm();
				}

			}
		}
		if (v == cancelButton) {
			showCancelConfirmDialog();
		}
		if (v == serviceTypeLayout) {
			// Either map empty means types were never loaded or parsing failed, so they are
			// fetched again and the reply path shows the popup.
			if (subCategories.size() == 0 || categories.size() == 0) {
				showLoading("请稍后");
				httpClient.setListener(this, loadTypesUrl);
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.get(this.getApplicationContext(), loadTypesUrl);
			} else {
				// First open from cached data builds the popup and fills the wheels; later opens
				// only dim the window and show it again.
				if (serviceTypePopup == null) {
					/** 调用ChooseTypePopup **/
					serviceTypePopup = new ChooseTypePopup(this, this, this);
					initTypeWheels();
				} else {
					setWindowAlpha(0.7f);
				}
				serviceTypePopup.showAtLocation((View) findViewById(R.id.addservice_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				serviceTypePopup.setOnDismissListener(new OnPopupDismissListenerSecond(this));
			}

		}
		if (v == closePopupButton) {
			serviceTypePopup.dismiss();
			setWindowAlpha(1.0f);
		}
		if (v == confirmPopupButton) {
			// The wheel index doubles as the categories key.
			int provinceId = serviceTypeWheel.getCurrentItem();
			CityItem category = (CityItem) categories.get(provinceId);
			// Rejects a missing category or one with no sub-categories, so the sub wheel index
			// below always reads a non-empty list.
			if (category == null || ((List) subCategories.get(category.getId())).isEmpty()) {
				CustomToast.showToast(this.getApplicationContext(), "请选择服务类型");
				return;
			}
			classifyId = ((CityItem) categories.get(provinceId)).getId();
			// Assumes the sub wheel index is within the chosen category's list.
			int cityId = subTypeWheel.getCurrentItem();
			subClassifyId = ((CityItem) ((List) subCategories.get(classifyId)).get(cityId))
					.getId();
			// Shows category and sub-category joined by two spaces.
			serviceTypeText.setText(((CityItem) categories.get(provinceId)).getName() + "  "
					+ ((CityItem) ((List) subCategories.get(classifyId)).get(cityId)).getName());
			serviceTypePopup.dismiss();
			setWindowAlpha(1.0f);
		}
		// Each limit icon stores its value and marks itself pressed while resetting the other
		// three.
		if (v == limitIcon1) {
			onSiteLimit = 1;
			limitIcon1.setImageResource(R.drawable.seekbar_press);
			limitIcon3.setImageResource(R.drawable.seekbar_normal);
			limitIcon5.setImageResource(R.drawable.seekbar_normal);
			limitIcon0.setImageResource(R.drawable.seekbar_normal);
		}
		if (v == limitIcon3) {
			onSiteLimit = 3;
			limitIcon1.setImageResource(R.drawable.seekbar_normal);
			limitIcon3.setImageResource(R.drawable.seekbar_press);
			limitIcon5.setImageResource(R.drawable.seekbar_normal);
			limitIcon0.setImageResource(R.drawable.seekbar_normal);
		}
		if (v == limitIcon5) {
			onSiteLimit = 5;
			limitIcon1.setImageResource(R.drawable.seekbar_normal);
			limitIcon3.setImageResource(R.drawable.seekbar_normal);
			limitIcon5.setImageResource(R.drawable.seekbar_press);
			limitIcon0.setImageResource(R.drawable.seekbar_normal);
		}
		if (v == limitIcon0) {
			onSiteLimit = 0;
			limitIcon1.setImageResource(R.drawable.seekbar_normal);
			limitIcon3.setImageResource(R.drawable.seekbar_normal);
			limitIcon5.setImageResource(R.drawable.seekbar_normal);
			limitIcon0.setImageResource(R.drawable.seekbar_press);
		}
	}

	/**
	 * Pass-through to the base class; no state is saved or restored here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
