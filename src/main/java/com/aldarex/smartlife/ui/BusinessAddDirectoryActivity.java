/*
 * Form that adds a directory entry (name, price, optional contrast price, unit, optional image) to
 * the business whose id arrives in the intent. A photo from the camera (request 100) or the
 * gallery (101) is shown in the image view and uploaded at once, and the returned fileId is kept.
 * OK checks the fields, then submits at once or sets pendingSubmit so the upload reply can submit.
 * On return code 100 the entry goes back to the caller as the activity result, a
 * servicedetailRefresh broadcast is sent and the screen closes. Both replies come back through
 * onResult and are told apart by URL.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.BitmapUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class BusinessAddDirectoryActivity extends DialogBaseActivity implements android.view.View.OnClickListener,ResultListener{

	private TextView cancelText;
	private TextView okText;
	TextView unitText;
	private EditText nameInput;
	private EditText priceInput;
	private EditText contrastPriceInput;
	private ImageView imageView;

	private RelativeLayout unitLayout;
	/**
	 * The fileId from the upload reply; it stays null until an upload succeeds and is sent as the
	 * imageFile parameter.
	 */
	private String uploadedImageId = null;
	private String submitUrl = null;
	/**
	 * True when OK was pressed while an upload was still running; the upload reply then submits or
	 * gives up.
	 */
	private boolean pendingSubmit = false;
	/**
	 * Read when a camera result arrives: its path is decoded for the preview and the file is
	 * uploaded.
	 */
	File imageFile;

	/**
	 * Items of the unit dialog; PriceUnitSelectListener receives this activity.
	 */
	String[] priceUnits = new String[] {
			"元/个",
			"元/人",
			"元/次",
			"元/斤",
			"元/份",
			"元/件",
			"元/小时",
			"元/天",
			"元/月",
			"元/年"
	};

	//图片上传
	private String uploadUrl = null;
	
	private String name;
	private String price;
	private String unit;
	private String contrastPrice;

	private void initViews(){
		cancelText = (TextView) findViewById(R.id.business_add_directory_cancel);
		okText = (TextView)findViewById(R.id.business_add_directory_ok);
		priceInput = (EditText) findViewById(R.id.business_add_directory_price_input);
		contrastPriceInput = (EditText) findViewById(R.id.business_add_directory_linli_price_input);
		nameInput = (EditText) findViewById(R.id.business_add_directory_name_input);
		imageView = (ImageView) findViewById(R.id.business_add_directory_Image);
		unitText = (TextView) findViewById(R.id.business_add_directory_unit_text);
		unitLayout = (RelativeLayout) findViewById(R.id.business_add_directory_unit);	

		cancelText.setOnClickListener(this);
		okText.setOnClickListener(this);
		unitLayout.setOnClickListener(this);
		imageView.setOnClickListener(this);
		priceInput.addTextChangedListener(new PriceTextWatcher2(this));

		// imageDir is set when the field is declared, so the folder under external storage can be
		// created here.
		File dir = new File(imageDir); 	//新建文件夹
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 返回时二次确认
	 */
	private void showCancelConfirmDialog() {
		new AlertDialog.Builder(BusinessAddDirectoryActivity.this)
		.setMessage("取消操作将不会保存已填内容，是否继续？")
		.setNegativeButton("否", null)
		.setPositiveButton("是", new CancelConfirmListener(this)).show();
	}

	private void submitForm() {
		//请求接口提交信息
		httpClient.setListener((ResultListener) this, submitUrl);
		//登陆凭证
		httpClient.addHeader(credentialType, credentialValue);
		//请求参数
		RequestParams params = new RequestParams();
		// With no uploaded image, the imageFile parameter is left out.
		if (uploadedImageId != null) {
			params.put("imageFile", uploadedImageId);
		}
		name = nameInput.getText().toString().trim();
		price = priceInput.getText().toString().trim();
		contrastPrice = contrastPriceInput.getText().toString().trim();
		// With a contrast price, the two inputs swap: price input 20 and contrast input 15 send
		// price=15 and contrastPrice=20.
		if("".equals(contrastPrice)){
			params.put("name", nameInput.getText().toString().trim());
			params.put("price", priceInput.getText().toString().trim());
		} else {
			params.put("name", nameInput.getText().toString().trim());
			params.put("price", contrastPriceInput.getText().toString().trim());
			params.put("contrastPrice", priceInput.getText().toString().trim());
		}
		// The unit comes from the unit text view, filled through the unit dialog.
		unit = unitText.getText().toString();
		params.put("unit", unit);
		//调用接口 
		httpClient.postWithParams(getApplicationContext(), submitUrl, params);
	}		

	private void showPriceUnitDialog() {
		new AlertDialog.Builder(BusinessAddDirectoryActivity.this)
		.setTitle("选择价格单位").setItems(priceUnits, new PriceUnitSelectListener(this)).show();
	}

	//解析接口返回数据
	@Override
	public void onResult(String data, String reqId) {
		if(reqId.equals(submitUrl)){
			Logger.error("submitUrl data", data);
			dismissLoading();
			if(data==null){
				CustomToast.showToast(getApplicationContext(), "网络连接失败,请重新再试");
			} else {
				// Stays 0 unless content parses as an integer.
				int id = 0;
				String returnCode = null;
				try {
					JSONObject object = new JSONObject(data);
					returnCode = object.getString("returnCode");
					// If returnCode parses but content is not an integer, the parse toast shows
					// and the code checks below still run with id 0.
					id = object.getInt("content");
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "数据解析失败，请稍后再试");
				}
				// 301 and 302 show error toasts and keep the form open; any other code except 100
				// does nothing here.
				if("301".equals(returnCode)){
					CustomToast.showToast(getApplicationContext(), "对不起，该服务无效");
				}else if("302".equals(returnCode)){
					CustomToast.showToast(getApplicationContext(), "对不起，您的操作无效");
				}else if("100".equals(returnCode)){
					//添加成功
					CustomToast.showToast(getApplicationContext(), "添加成功");
					//返回列表刷新数据
					Intent intent = new Intent(this,BusinessDirectoryOrEditList.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", id);
					bundle.putString("name", name);
					bundle.putString("unit", unit);
					bundle.putString("image", uploadedImageId);
					// The price fields are read again with the same swap as submitForm, so the
					// caller gets the prices that were sent.
					price = priceInput.getText().toString().trim();
					contrastPrice = contrastPriceInput.getText().toString().trim();
					if(!"".equals(contrastPrice)){
						bundle.putString("price", contrastPrice);
						bundle.putString("contrastPrice", price);
					} else {
						bundle.putString("price", price);
					}
					intent.putExtras(bundle);
					// Gives the entry bundle to the activity that started this one for a result.
					setResult(RESULT_OK, intent);
					//刷新商户列表信息
					Intent intent2 = new Intent();
					// Receivers that listen for the servicedetailRefresh action reload their shop
					// data.
					intent2.setAction("servicedetailRefresh"); //Action与接收器相同 
					sendBroadcast(intent2);	//发送广播
					
					finish();
				}
			}
		}
		if(reqId.equals(uploadUrl)){	//图片上传后获取相应
			// A failed upload puts the placeholder back, so the OK check treats the form as having
			// no image; a waiting submission is dropped and its loading dialog closes.
			if(data == null){
				CustomToast.showToast(getApplicationContext(), "图片上传失败");
				imageView.setImageResource(R.drawable.addimage_normal);
				if(pendingSubmit){
					pendingSubmit = false;
					dismissLoading();
				}
			} else {
				//解析后获取返回值
				//{"fileId":"4905"}
				try {
					JSONObject object = new JSONObject(data);
					uploadedImageId = object.getString("fileId");
					Logger.error("图片上传成功", uploadedImageId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//截取成功进入提交
				if(pendingSubmit){
					submitForm();
				}
			}
		}
	}

	String imageDir=Environment.getExternalStorageDirectory().getPath()+"/smartlife/imageBusinessDirecyoty"; //图片文件夹路径
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//拍照返回
		if(requestCode == 100 && resultCode == RESULT_OK){
			//向imageview中设置相应照片裁剪截图
			Bitmap rotated = BitmapUtils.loadScaledBitmap(imageFile.getPath(), 60, 60);
			imageView.setImageBitmap(rotated);
			//上传图片
			httpClient.setListener( (ResultListener)this, uploadUrl);
			//登陆凭证
			httpClient.addHeader(credentialType, credentialValue);

			RequestParams params = new RequestParams(); 
			try {
				// If the file is missing, the error is only printed and the request is posted
				// without an attachment.
				params.put("attachment", new FileInputStream(imageFile),imageFile.getName(),"image/jpeg");

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			httpClient.postWithParams(getApplicationContext(), uploadUrl, params);
		}
		//相册返回
		if (101 == requestCode && null != data) {
			Uri uri = data.getData();

			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
			cursor.moveToFirst();

			Bitmap bitmap = null;
			if (cursor.moveToFirst()) {  
				bitmap = null;     
			} 
			else {  
				bitmap = (Bitmap) (data.getExtras() == null ? null : data.getExtras().get("data"));   
			} 
			String imagePath = cursor.getString(column_index);

			//返回imagePath的绝对路径
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 divides each side by 4, so a 4000x3000 photo decodes to 1000x750.
			options.inSampleSize = 4;	//缩小1/4
			bitmap = BitmapUtils.decodeBitmapFile(imagePath, options);
			imageView.setImageBitmap(bitmap);

			//构建Http请求体
			httpClient.setListener((ResultListener)this, uploadUrl);
			//uid和auth
			httpClient.addHeader(credentialType, credentialValue);

			RequestParams params = new RequestParams(); 
			File file = new File(imagePath);
			try {
				params.put("attachment", new FileInputStream(file),file.getName(),"image/jpeg");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			//调用接口
			httpClient.postWithParams(getApplicationContext(), uploadUrl, params);
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirm dialog as the cancel button.
		showCancelConfirmDialog();
	}

	@Override
	public void onClick(View v) {
		if (v == cancelText) {
			showCancelConfirmDialog();
		}
		if (v == okText) {
			// Checks run in order: name, price, then unit. The first empty field shows its toast
			// and nothing is sent.
			if (nameInput.getText().toString().trim().length() == 0) {
				CustomToast.showToast(getApplicationContext(),"请输入目录名称");
			}
			else if (priceInput.getText().toString().trim().length() == 0){
				CustomToast.showToast(getApplicationContext(), "请输入目录价格");
			} 
			else if(unitText.getText().toString().trim().length() == 0) {
				CustomToast.showToast(getApplicationContext(), "请输入目录价格单位");
			}else {
				// An image view that still shows the placeholder drawable means no image was
				// picked.
				if(imageView.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.addimage_normal).getConstantState())){//未添加
					showLoading("正在提交，请稍后");
					submitForm();
				} else if(uploadedImageId == null) {	//添加图片后判断是否上传成功，等待上传后提交
					showLoading("正在提交，请稍后");
					pendingSubmit = true;
				} else {
					showLoading("正在提交，请稍后");
					submitForm();
				}
			}
		}

		if (v == imageView) {
			//直接打开
			new AlertDialog.Builder(BusinessAddDirectoryActivity.this).setItems(new String[] { "拍照上传", "本地图片" },
					new ImageSourceSelectListener(this)).create().show();
		}

		if(v == unitLayout){
			showPriceUnitDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_add_directory);
		initViews();
		//初始化数据
		int id = getIntent().getExtras().getInt("id");

		//url
		submitUrl = getResources().getString(R.string.net_head_business) + "/" + id + getResources().getString(R.string.net_addDirectory);
		//图片上传接口
		uploadUrl = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_business_uploadImage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
