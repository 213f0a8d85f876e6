/*
 * Lets a merchant edit one existing directory item. onCreate fills the form from the launching
 * Intent's extras and builds the edit and upload URLs. Picking a photo by camera or from the
 * gallery uploads it at once. The OK button validates the form and posts it. onResult tells the
 * two responses apart by the URL they were registered under. The upload response fills fileId and
 * imageUploaded, which submitForm then reads to decide which image reference goes with the edit. A
 * successful edit returns the new values to the caller, broadcasts a refresh and finishes.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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

/**
 * 商家管理编辑目录界面
 */
public class BusinessEditDirectoryActivity extends DialogBaseActivity implements View.OnClickListener, ResultListener {
    private TextView cancelView;
    private TextView okView;
    private TextView unitText;

    private EditText priceInput;
    private EditText contrastPriceInput;
    private EditText unitInput;
    private EditText nameInput;
    private ImageView imageView;

    private RelativeLayout unitLayout;

    private DisplayImageOptions opt;
    private ImageLoader imageLoader5 = ImageLoader.getInstance();

    private String directoryName;
    private String priceText;
    private String unit; //product unit
    private String imageUrl;
    /**
     * Set only from the "fileId" field of a successful upload response in onResult; until then it
     * stays null, and submitForm sends whatever it holds at that moment.
     */
    private String fileId = null;
    private String contrastPriceText;

    private String addDirectoryUrl = null;
    private String editItemUrl = null;
    /**
     * Set true by a successful upload, and also by onClick whenever the image view no longer shows
     * the add placeholder; once true, submitForm sends fileId (if non-null) and never
     * lastImageName.
     */
    private boolean imageUploaded = false;

    //价格单位
    private String[] units = {"元/个", "元/人", "元/次", "元/斤", "元/份", "元/件", "元/小时", "元/天", "元/月", "元/年"};
    private String uploadImageUrl = null;

    /**
     * onActivityResult reads cameraFile's path for request code 100 without checking it for null.
     */
    String imageDirectory = Environment.getExternalStorageDirectory().getPath() + "/smartlife/imageBusinessDirecyoty";
    private String imageDownloadDirectory = Environment.getExternalStorageDirectory().getPath() + "/smartlife/imageBusinessDownLoad";
    File cameraFile;

    /**
     * onCreate overwrites this with the "shopId" extra; submitForm adds the "id" parameter only
     * when the value is not -1.
     */
    private int shopId = -1; //商品 id

    /**
     * Last path segment of the incoming image URL, e.g. "a/b/x.jpg" gives "x.jpg"; it is sent as
     * imageFile only while imageUploaded is false.
     */
    private String lastImageName = null; //上一次上传/显示的网络图片


    /**
     * Points the cancel, OK, unit and image views at this activity's onClick, and creates
     * imageDirectory (with parents) if it is missing.
     */
    private void initViewsAndImageDirectory() {
        cancelView = (TextView) findViewById(R.id.business_add_directory_cancel);
        okView = (TextView) findViewById(R.id.business_add_directory_ok);
        priceInput = (EditText) findViewById(R.id.business_add_directory_price_input);
        unitInput = (EditText) findViewById(R.id.business_add_directory_unit_input);
        contrastPriceInput = (EditText) findViewById(R.id.business_add_directory_linli_price_input);
        nameInput = (EditText) findViewById(R.id.business_add_directory_name_input);
        imageView = (ImageView) findViewById(R.id.business_add_directory_Image);
        unitText = (TextView) findViewById(R.id.business_add_directory_unit_text);

        unitLayout = (RelativeLayout) findViewById(R.id.business_add_directory_unit);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        unitLayout.setOnClickListener(this);
        imageView.setOnClickListener(this);

        priceInput.addTextChangedListener(new PriceInputWatcher(this));
        File imageFile = new File(imageDirectory);
        if (!imageFile.exists()) { //创建 {@link #imageDirectory} 目录
            imageFile.mkdirs();
        }
    }


    /**
     * "否" only closes the dialog; "是" is handled by CancelDialogListener, which receives this
     * activity.
     */
    private void showCancelConfirmDialog() {
        new AlertDialog.Builder(this).setMessage("取消操作将不会保存已填内容，是否继续？").setNegativeButton("否", null)
                .setPositiveButton("是", new CancelDialogListener(BusinessEditDirectoryActivity.this)).show();
    }

    /**
     * Called from onClick after showLoading, so every path out of it either posts the request or
     * calls dismissLoading.
     */
    private void submitForm() {
        /*service edit*/
        httpClient.setListener((ResultListener) this, editItemUrl);
        httpClient.addHeader(credentialType, credentialValue);
        RequestParams params = new RequestParams();
        if (imageUploaded) {
            if (fileId != null) {
                params.put("imageFile", fileId);
                Logger.debug("传数据和服务器图片路径", fileId);
            }
        } else {
            if (null != lastImageName) {
                params.put("imageFile", lastImageName);
                Logger.debug("上次上传的网络图片路径", lastImageName);

            }
        }
        directoryName = nameInput.getText().toString().trim();
        priceText = priceInput.getText().toString().trim();
        contrastPriceText = contrastPriceInput.getText().toString().trim();

        // When a contrast price is given, the two inputs swap roles: price input 20 and contrast
        // input 15 send price=15 and contrastPrice=20.
        if (!"".equals(contrastPriceText)) { // contrastPrice有值, 这时才使用 contrastPriceInput
            params.put("price", contrastPriceText);
            params.put("contrastPrice", priceText);
        } else { // contrastPrice为空
            params.put("price", priceText);
        }
        params.put("name", nameInput.getText().toString().trim());
        if (shopId != -1) {
            params.put("id", Integer.toString(shopId));
        }
        // The unit sent is the unit label's text followed by the typed unit. onCreate strips the
        // first two characters of the incoming unit, and the label's text takes their place.
        unit = unitText.getText().toString();
        String unitText = unitInput.getText().toString().trim();
        // Only the typed part of the unit is checked here; onClick has already checked the label.
        if ("".equals(unitText)) {
            dismissLoading();
            Toast.makeText(this, "单位不能为空", Toast.LENGTH_SHORT).show();
        } else {
            unit += unitText;
            params.put("unit", unit);
            httpClient.postWithParams(getApplicationContext(), editItemUrl, params);
        }
    }

    @Override
    public void onResult(String result, String url) {
        // Both URL checks run independently, so one listener serves the edit and the upload
        // requests.
        if (url.equals(editItemUrl)) {
            dismissLoading();
            if (result == null) {
                CustomToast.showToast(getApplicationContext(), "网络连接失败,请重新再试");
            } else {
                String returnCode = null;
                // If parsing fails, returnCode stays null, no branch below matches, and only the
                // parse-failure toast shows. Codes other than 301, 302 and 100 also show nothing
                // and leave the screen open.
                try {
                    JSONObject resultObject = new JSONObject(result);
                    returnCode = resultObject.getString("returnCode");
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomToast.showToast(getApplicationContext(), "数据解析失败，请稍后再试");
                }
                if ("301".equals(returnCode)) {
                    CustomToast.showToast(getApplicationContext(), "对不起，该服务无效");
                } else if ("302".equals(returnCode)) {
                    CustomToast.showToast(getApplicationContext(), "对不起，您的操作无效");
                } else if ("100".equals(returnCode)) {
                    CustomToast.showToast(getApplicationContext(), "修改成功");
                    // The result carries directoryName and unit as submitForm last stored them.
                    // Its image is fileId, which is null unless an upload succeeded.
                    Intent data = new Intent(this, BusinessDirectoryOrEditList.class);

                    Bundle bundle = new Bundle();
                    bundle.putInt("id", shopId);
                    bundle.putString("name", directoryName);
                    bundle.putString("unit", unit); //包括了货币单位
                    bundle.putString("image", fileId);

                    // The price fields are re-read with the same swap submitForm used, so the
                    // caller sees the values the server was sent.
                    priceText = priceInput.getText().toString().trim();
                    contrastPriceText = contrastPriceInput.getText().toString().trim();
                    if (!"".equals(contrastPriceText)) { //有值
                        bundle.putString("price", contrastPriceText);
                        bundle.putString("contrastPrice", priceText);
                    } else {
                        bundle.putString("price", priceText);
                    }

                    data.putExtras(bundle);
                    this.setResult(RESULT_OK, data);

                    /******* 通知详情页面刷新 发送广播  ****/
                    Intent intent = new Intent();
                    intent.setAction("servicedetailRefresh");
                    sendBroadcast(intent);
                    finish();
                }
            }
        }
        // A parse failure is only logged, leaving fileId and imageUploaded unchanged, so a later
        // submit falls back to the previous image choice.
        if (url.equals(uploadImageUrl)) {
            if (result == null) {
                CustomToast.showToast(getApplicationContext(), "图片上传失败");
            } else {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    fileId = resultObject.getString("fileId");
                    Logger.debug("图片上传成功", fileId);
                    imageUploaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the preview is decoded through BitmapUtils at 60×60, but the full file is
        // uploaded as image/jpeg straight away, independent of the OK button.
        if (requestCode == 100 && resultCode == RESULT_OK) {

            Bitmap cameraBitmap = BitmapUtils.loadScaledBitmap(cameraFile.getPath(), 60, 60);
            imageView.setImageBitmap(cameraBitmap);

            /********* 开始上传图片(网络访问)  ******************/
            httpClient.setListener((ResultListener) this, uploadImageUrl);
            httpClient.addHeader(credentialType, credentialValue);
            RequestParams params = new RequestParams();
            try {
                // If the file cannot be opened, the error is only logged and the post still goes
                // out without the attachment.
                params.put("attachment", new FileInputStream(cameraFile), cameraFile.getName(), "image/jpeg");
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            httpClient.postWithParams(getApplicationContext(), uploadImageUrl, params);
            /********* 结束 ******************/
        }
        // Gallery result: the content Uri is turned into a file path through the MediaStore DATA
        // column. An empty or null cursor hands the result to super and returns early.
        if (101 == requestCode && data != null) {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
            if (cursor == null || cursor.getCount() == 0) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            Bitmap bitmap;
            if (!cursor.moveToFirst()) {
                bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
            }
            String path = cursor.getString(column_index);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of each dimension, e.g. 4000×3000 becomes
            // 1000×750, a sixteenth of the pixels.
            options1.inSampleSize = 4;
            bitmap = BitmapUtils.decodeBitmapFile(path, options1);
            imageView.setImageBitmap(bitmap);

            /********* 开始上传图片(网络访问)  ******************/
            httpClient.setListener((ResultListener) this, uploadImageUrl);
            httpClient.addHeader(credentialType, credentialValue);
            RequestParams params = new RequestParams();
            File imageFile = new File(path);
            try {
                params.put("attachment", new FileInputStream(imageFile), imageFile.getName(), "image/jpeg");
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            httpClient.postWithParams(getApplicationContext(), uploadImageUrl, params);
            /********* 结束 ******************/
        }
        // Reached for every request code except the early-return gallery path, which calls super
        // itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the cancel button instead of finishing
        // directly.
        showCancelConfirmDialog();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            showCancelConfirmDialog();
        }
        if (v == okView) {
            // Checks run in order name, price, unit label, and each failure stops at the first
            // toast.
            if (nameInput.getText().toString().trim().length() == 0) {
                CustomToast.showToast(getApplicationContext(), "请输入目录名称");
                return;
            }
            if (priceInput.getText().toString().trim().length() == 0) {
                CustomToast.showToast(getApplicationContext(), "请输入目录价格");
                return;
            }
            if (unitText.getText().toString().trim().length() == 0) {
                CustomToast.showToast(getApplicationContext(), "请输入目录价格单位");
                return;
            }
            /**图片为空*/
            if (imageView.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.addimage_normal).getConstantState())) {
                showLoading("正在提交，请稍后");
                submitForm();
            }/**图片不为空*/ else {
                imageUploaded = true;
                showLoading("正在提交，请稍后");
                submitForm();
            }
        }
        if (v == imageView) {
            // Whichever item is chosen is handled by EditDirectoryPhotoDialogListener, which
            // receives this activity.
            new AlertDialog.Builder(this).setItems(new String[]{"拍照上传", "本地图片"}, new EditDirectoryPhotoDialogListener(BusinessEditDirectoryActivity.this)).create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_edit_directory);
        initViewsAndImageDirectory();
        // Display options for the existing image: service_defult is shown while loading, for an
        // empty URI and on failure, with memory and disk caching and RGB_565 decoding.
        opt = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.service_defult) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.service_defult) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.service_defult)        // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                        // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)                    // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565)        // 设置图片的解码类型
                .build();                                    // 构建完成
        // With directoryId 7 and shopId 12, editItemUrl becomes the business head + "/7/12" + the
        // edit suffix.
        int directoryId = (int) getIntent().getExtras().getInt("id");
        addDirectoryUrl = getResources().getString(R.string.net_head_business) + "/" + directoryId + getResources().getString(R.string.net_addDirectory);
        uploadImageUrl = getResources().getString(R.string.net_head) + getResources().getString(R.string.net_business_uploadImage);

        shopId = getIntent().getExtras().getInt("shopId");
        editItemUrl = getResources().getString(R.string.net_head_business) + "/" + directoryId + "/" + shopId + getResources().getString(R.string.net_business_editItem);
        nameInput.setText(getIntent().getStringExtra("name"));
        priceInput.setText(getIntent().getStringExtra("price"));
        // The literal string "null" is treated the same as a missing image extra.
        if (null != getIntent().getStringExtra("image") && !"null".equals(getIntent().getStringExtra("image"))) {
            imageUrl = getIntent().getStringExtra("image");
            imageLoader5.displayImage(getIntent().getStringExtra("image"), imageView, opt);

            String imagePathSegments[] = (getIntent().getStringExtra("image")).split("/");
            lastImageName = imagePathSegments[imagePathSegments.length - 1];
        } else {
            imageView.setImageResource(R.drawable.service_defult);
        }
        // The "unit" extra must be present and at least two characters long; e.g. "元/个" puts "个"
        // in the input.
        unitInput.setText(getIntent().getStringExtra("unit").substring(2));
        if (null != getIntent().getStringExtra("contrastPrice")) {
            contrastPriceInput.setText(getIntent().getStringExtra("contrastPrice"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
