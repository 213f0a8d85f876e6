/*
 * Second step of the business application: it receives the applicant's details, has them pick
 * private or business ownership, uploads identity images (plus a licence image for business), and
 * then submits everything. An image click records which picture is wanted in imageType and opens a
 * camera-or-gallery dialog. The result comes back through onActivityResult, which maps imageType
 * to a type code and posts the file to uploadUrl. Submit checks the uploaded flags against the
 * current ownership and posts the text fields to registerUrl. onResult handles the reply to that
 * submission.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.ActivityStack;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

public class BusinessApproveActivity extends DialogBaseActivity implements View.OnClickListener, ResultListener{

	private TextView dataText,submitButton,businessLabel,privateLabel;
	private ImageView backButton,privateLine,businessLine;
	/**
	 * Package-private, so other code in the package can reach these image views.
	 */
	ImageView idPosImage,idNegImage,licenseImage;
	private RelativeLayout privateLayout,businessLayout,licenseLayout;
	private String registerUrl;
	private String realName,address,phone,identityNo;
	private float latitude = 0,longitude = 0;
	private String privateHint = "个人认证需上传身份证正反面照片进行认证审核，照片内容需清晰可见";
	private String businessHint = "商家认证需上传身份证正反面照片以及营业执照照片进行认证审核，照片内容需清晰可见";
	private String uploadUrl = null;
	/**
	 * Type codes passed to uploadImage, which hands them to the upload response handler so a reply
	 * can be tied to the picture it belongs to.
	 */
	int idPosType = 1,idNegType = 2,licenseType = 3;
	/**
	 * This class only reads these flags, in the submit check. Being package-private, they can be
	 * set from elsewhere in the package.
	 */
	boolean idPosUploaded = false,idNegUploaded = false, licenseUploaded = false;
	/**
	 * Starts as "PRIVATE" to match the private tab and hint that initViews shows first.
	 */
	private String ownership = "PRIVATE";
	/**
	 * Read when a camera result (request 100) arrives. This class never assigns it, and package
	 * access lets other code in the package do so.
	 */
	File photoFile;
	/**
	 * Created in onCreate if it does not exist.
	 */
	String imageDir = Environment.getExternalStorageDirectory().getPath()+"/smartlife/image_business";
	/**
	 * Holds "IDPOS", "IDNEG" or "YYXX", set by the matching image click before the dialog opens.
	 * onActivityResult reads it to pick the type code, and any other value uploads nothing.
	 */
	private String imageType = null;

	/**
	 * Reads the same keys BusinessApplyDataInput puts into its bundle. It expects the extras to be
	 * present.
	 */
	private void readIntentExtras(){
		Bundle bd = getIntent().getExtras();
		realName = bd.getString("name");
		address = bd.getString("address");
		phone = bd.getString("phone");
		identityNo = bd.getString("id");
		latitude = bd.getFloat("lat");
		longitude = bd.getFloat("lon");
	}

	/**
	 * Builds a multipart request whose "attachment" part is the file sent as image/jpeg, adds the
	 * credential header, and posts it to uploadUrl. The reply goes to an UploadResponseHandler
	 * tagged with pictureType rather than to onResult.
	 */
	private void uploadImage(int pictureType,File file){
		showLoading("正在上传图片");
		ApiClient asyncHttpClient = new ApiClient();
		asyncHttpClient.addHeader(credentialType, credentialValue);
		RequestParams params = new RequestParams();

		try {
			params.put("attachment", new FileInputStream(file), file.getName(),
					"image/jpeg");
		} catch (Exception e) {
			e.printStackTrace();
			dismissLoading();
			CustomToast.showToast(getApplicationContext(), "上传异常");
		}
		asyncHttpClient.post(getApplicationContext(), uploadUrl, params,
				new UploadResponseHandler(this,pictureType));
	}

	private void initViews(){
		dataText = (TextView) findViewById(R.id.business_approve_dataText);
		submitButton = (TextView) findViewById(R.id.business_approve_tijiao);
		businessLabel = (TextView) findViewById(R.id.business_approve_text2);
		privateLabel = (TextView) findViewById(R.id.business_approve_text1);
		
		backButton = (ImageView) findViewById(R.id.business_approve_back);
		privateLine = (ImageView) findViewById(R.id.business_approve_line1);
		businessLine = (ImageView) findViewById(R.id.business_approve_line2);
		idPosImage = (ImageView) findViewById(R.id.business_approve_img_idpos);
		idNegImage = (ImageView) findViewById(R.id.business_approve_img_idNege);
		licenseImage = (ImageView) findViewById(R.id.business_approve_img_yyzz);
		
		privateLayout = (RelativeLayout) findViewById(R.id.rela1);
		businessLayout = (RelativeLayout) findViewById(R.id.rela2);
		licenseLayout = (RelativeLayout) findViewById(R.id.business_approve_yezz);
		
		businessLayout.setOnClickListener(this);
		privateLayout.setOnClickListener(this);
		idNegImage.setOnClickListener(this);
		idPosImage.setOnClickListener(this);
		licenseImage.setOnClickListener(this);
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// The screen opens on the private tab, matching the initial ownership value.
		dataText.setText(privateHint);
	}

	private void showPhotoSourceDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(BusinessApproveActivity.this);
		String[] items = new String[] { "拍照上传", "本地图片"};
		// The dialog's choice is handled by ApprovePhotoDialogListener, which is given this
		// activity.
		builder.setItems(items, new ApprovePhotoDialogListener(this));
		builder.create().show();
	}

	@Override
	public void onResult(String data, String url) {
		dismissLoading();
		if(data == null){
			CustomToast.showToast(getApplicationContext(), "网络连接失败");
		}else{
			String returnCode = null;
			// If the reply does not parse or has no returnCode, returnCode stays null and neither
			// branch runs, so only the loading dialog is dismissed.
			try {
				JSONObject allData = new JSONObject(data);
				returnCode = allData.getString("returnCode");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if("100".equals(returnCode)){
				CustomToast.showToast(getApplicationContext(), "恭喜!认证成功");
				// Code "100" means the application succeeded. It records the business status as
				// true in preferences and closes the earlier data-input screen so Back cannot
				// return to it. It then opens BusinessManagementActivity and finishes this one.
				PreferenceHelper.getInstance().putBoolean(getApplicationContext(),
						getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_mybusiness_status), 
						true);
				ActivityStack.getInstance().finishActivity(BusinessApplyDataInput.class);
				settings.startActivityWithAnim(this, BusinessManagementActivity.class, R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}else if("306".equals(returnCode)){
				CustomToast.showToast(getApplicationContext(), "不能重复申请");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100: photo taken with the camera, 101: image picked from the gallery
		if (requestCode == 100 && resultCode == RESULT_OK ){
			if (imageType.equals("IDPOS")) {
				uploadImage(idPosType, photoFile);
			} else if (imageType.equals("IDNEG")) {
				uploadImage(idNegType, photoFile);
			} else if (imageType.equals("YYXX")) {
				uploadImage(licenseType, photoFile);
			}
		}
		
		// The gallery branch does not test resultCode; a null Intent is what skips it. The
		// returned content Uri is resolved to a file path through the MediaStore DATA column.
		if (101 == requestCode && data != null) {
			Uri mUri = data.getData();
			Cursor cursor = managedQuery(mUri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			cursor.moveToFirst();
			cursor.moveToFirst();
			String fileName = cursor.getString(column_index);
			File file = new File(fileName);
			if (imageType.equals("IDPOS")) {
				uploadImage(idPosType, file);
			} else if (imageType.equals("IDNEG")) {
				uploadImage(idNegType, file);
			} else if (imageType.equals("YYXX")) {
				uploadImage(licenseType, file);
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onClick(View v) {
		if(v == backButton){
			finish();
		}
		// Each tab switch updates the hint, label colours and underline, and sets ownership. Only
		// the business tab shows the licence row.
		if(v==privateLayout){
			dataText.setText(privateHint);
			licenseLayout.setVisibility(View.GONE);
			privateLabel.setTextColor(getResources().getColor(R.color.top_red));
			businessLabel.setTextColor(getResources().getColor(R.color.textblack));
			privateLine.setVisibility(View.VISIBLE);
			businessLine.setVisibility(View.GONE);
			ownership = "PRIVATE";
		}
		if(v==businessLayout){
			dataText.setText(businessHint);
			licenseLayout.setVisibility(View.VISIBLE);
			businessLabel.setTextColor(getResources().getColor(R.color.top_red));
			privateLabel.setTextColor(getResources().getColor(R.color.textblack));
			businessLine.setVisibility(View.VISIBLE);
			privateLine.setVisibility(View.GONE);
			ownership = "BUSINESS";
		}
		if(v==idNegImage){
			imageType = "IDNEG";
			showPhotoSourceDialog();
		}
		if(v==idPosImage){
			imageType = "IDPOS";
			showPhotoSourceDialog();
		}
		if(v==licenseImage){
			imageType = "YYXX";
			showPhotoSourceDialog();
		}
		if(v==submitButton){
			// Private ownership needs both ID sides uploaded, and business ownership also needs
			// the licence. Any gap shows a toast and stops the submit.
			if(ownership.equals("PRIVATE")){
				if(!idNegUploaded||!idPosUploaded){
					CustomToast.showToast(getApplicationContext(), "请将认证图片上传完整");
					return;
				}
			}
			if(ownership.equals("BUSINESS")){
				if(!idNegUploaded||!idPosUploaded||!licenseUploaded){
					CustomToast.showToast(getApplicationContext(), "请将认证图片上传完整");
					return;
				}
			}
			showLoading("正在提交认证资料");
			// registerUrl is both the listener key and the post target, which is how onResult
			// receives this reply.
			httpClient.setListener(this, registerUrl);
			httpClient.addHeader(credentialType, credentialValue);
			RequestParams params = new RequestParams();
			params.put("realName", realName);
			params.put("phone", phone);
			params.put("address", address);
			params.put("identityNo", identityNo);
			// Coordinates are sent as strings from float concatenation; for example, 116.4f
			// becomes "116.4".
			params.put("lng", longitude+"");
			params.put("lat", latitude+"");
			params.put("ownership", ownership);
			httpClient.postWithParams(getApplicationContext(), registerUrl, params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.businessapprove);
		
		// The extras are read before the views are set up.
		readIntentExtras();
		initViews();
		File file = new File(imageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Both URLs are assembled from resource strings. They must be set before any upload or
		// submit can use them.
		registerUrl = getResources().getString(R.string.net_head_business) + getResources().getString(R.string.net_regist_business);
		uploadUrl = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_business_approve_img);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
