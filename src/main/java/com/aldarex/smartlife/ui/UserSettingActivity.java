/*
 * User settings screen that shows the avatar, nickname and phone, and lets the avatar be replaced
 * from the camera or the gallery. onCreate builds the image options, reads the user id, prepares
 * imageFile under the external smartlife/image folder and loads the avatar from the stored URL, or
 * else from the local file. Camera results (100) are uploaded straight from imageFile, while
 * gallery picks (101) go through the system crop (102), whose bitmap is written to imageFile and
 * then uploaded. The server reply reaches onResult, which stores the new logo URL on returnCode
 * "100".
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.util.BitmapUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class UserSettingActivity extends DialogBaseActivity implements OnClickListener, ResultListener {

	private RelativeLayout logoLayout, 		//设置头像
									nameLayout, 	//设置姓名
									phoneLayout;
	private ImageView backButton;
	private CircleImageView logoImage;
	private TextView nameText, phoneText;
	private String logoUrl = null;
    int outputSize = 300;
	/* 头像名称 */
	File imageFile;

	private DisplayImageOptions options;
	/**
	 * Read in onCreate from the share_USER_approve preference and used to name the local avatar
	 * file user_<id>.jpg.
	 */
	String userId = null;

    /**
     * Finds the three rows and the back button, and routes all four clicks to this activity's
     * onClick.
     */
    private void initViews(){
    	logoLayout = (RelativeLayout) findViewById(R.id.userset_logo);
    	nameLayout = (RelativeLayout) findViewById(R.id.userset_name);
    	phoneLayout = (RelativeLayout) findViewById(R.id.userset_phone);
    	backButton = (ImageView) findViewById(R.id.userset_back);
    	logoImage = (CircleImageView) findViewById(R.id.userset_img_logo);
    	nameText = (TextView) findViewById(R.id.userset_tv_name);
    	phoneText = (TextView) findViewById(R.id.userset_tv_phone);
    	logoLayout.setOnClickListener(this);
    	nameLayout.setOnClickListener(this);
    	phoneLayout.setOnClickListener(this);
    	backButton.setOnClickListener(this);
    }
  //裁剪图片方法实现

    private void startCrop(Uri uri) {
        // The crop result returns to onActivityResult as request code 102. Because return-data is
        // true, the cropped bitmap comes back in the result extras under "data", which
        // handleCropResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
// aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
// outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 90);
        intent.putExtra("outputY", 90);
        intent.putExtra("return-data", true);
        
     // 去除人脸识别
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("circleCrop", "true");
        startActivityForResult(intent, 102);
    }
    
  /**
   * Shows the cropped bitmap, saves it to imageFile and uploads it. A null bitmap is only logged
   * and nothing is displayed or uploaded.
   */
  private void handleCropResult(Intent data) {
  // 拿到剪切数据
      Bundle extras = data.getExtras();
      if (null != extras) {
          Bitmap bitmap = extras.getParcelable("data");
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inSampleSize = 5;
          if (bitmap == null) {
              Logger.error("data null", "data");
  			} else {
				BitmapUtils.getExifRotation(imageFile.getPath());
				// Rotation is read from imageFile's EXIF data, and the code below then overwrites
				// that file with the new bitmap.
				Bitmap realImage = BitmapUtils.rotateBitmap(BitmapUtils.getExifRotation(imageFile.getPath()), bitmap);
				logoImage.setImageBitmap(realImage);
			}

			// The bitmap is encoded as JPEG at quality 100 in memory, written over imageFile and
			// then uploaded. Because e.getStackTrace() prints nothing, any exception in this block
			// skips the upload without a message.
			ByteArrayOutputStream baos = null;
            try {

                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] imgname = baos.toByteArray();
                FileOutputStream out = new FileOutputStream(imageFile);
                out.write(imgname);
                out.close();
                uploadLogo(imageFile);

            } catch (Exception e) {
                e.getStackTrace();
            } finally {
                if (null != baos) {
                    try {
                        baos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

  }

    /**
     * Builds the upload URL from two string resources and registers this activity as the result
     * listener for that URL. It then posts the file as the multipart field "attachment" with type
     * image/jpeg, and the reply arrives in onResult.
     */
    private void uploadLogo(File file){
		logoUrl = getResources().getString(R.string.net_head)+getResources().getString(R.string.net_logoUpload);
		httpClient.setListener((ResultListener) UserSettingActivity.this, logoUrl);

		RequestParams params = new RequestParams();
		try {
			// If the file cannot be opened, the exception is only printed and the request is still
			// posted, without the attachment.
			InputStream in = new FileInputStream(file);
			params.put("attachment",in,file.getName(),"image/jpeg");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		httpClient.postWithParams(getApplicationContext(),logoUrl,params);
	}

    /**
     * Reads the nickname and phone from the PersionalInfo preferences and shows the prompt text
     * when either is unset. It runs from onResume, so the values are read again each time this
     * screen returns to the foreground.
     */
    private void showNameAndPhone(){
    	String username = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),
				 getResources().getString(R.string.share_nickname), "点击设置");
    	String phone = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo),
						 getResources().getString(R.string.share_phone), "点击设置");
    	nameText.setText(username);
    	phoneText.setText(phone);
	}


    /**
     * Prefers the stored logo URL, loaded through the image loader with LogoLoadListener attached.
     * Only when no URL is stored does it fall back to showLocalAvatar.
     */
    private void loadAvatar(){
    	String imagUrl = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_logoUrl), null);
    	if(imagUrl != null){

    		imageLoader.displayImage(imagUrl, logoImage ,options , new LogoLoadListener(UserSettingActivity.this));

    	}else
		showLocalAvatar();
	}

	/**
	 * Checks for the avatar file under a name built from the share_USER_approve preference, then
	 * decodes the file named from userId, which onCreate read from that same key. The decoder
	 * rounds inSampleSize down to a power of two, so 6 acts as 4, and a 3000x3000 photo decodes at
	 * about 750x750.
	 */
	@SuppressWarnings("deprecation")
	final void showLocalAvatar() {
		String username = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_USER_approve), "");
		boolean small = fileStorage.fileExists("/smartlife/image/user_" + username + ".jpg");
		if(small){
			Logger.error("filecunzai", "cunzai");
			File file = new File(Environment.getExternalStorageDirectory()+ "/smartlife/image", "user_" + userId + ".jpg");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			String imagePath = file.getAbsolutePath();
			opts.inSampleSize = 6;
			Bitmap newbitmap;
			newbitmap  = BitmapUtils.decodeBitmapFile(imagePath, opts);
			logoImage.setImageBitmap(newbitmap);
			System.gc();
		}else {
			Logger.error("nusdsd", "sd");
		}
	}


	/**
	 * Handles the avatar upload reply. returnCode "100" saves the logo status and URL in
	 * preferences and shows the new logo. Any other code, or a body that fails to parse, shows a
	 * failure toast and redisplays the previously stored URL if there is one. A null result is
	 * ignored.
	 */
	@Override
    public void onResult(String result, String url) {

		if(result != null){
			String returnCode = null;
			String logo = null;
			try {
				JSONObject json = new JSONObject(result);
		    	returnCode = json.getString("returnCode");
		    	logo =json.getString("logo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if("100".equals(returnCode)){
				PreferenceHelper.getInstance().putBoolean(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_logoStatus),true);
				PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_logoUrl),logo);
				imageLoader.displayImage(logo, logoImage, options);
			}else{
				CustomToast.showToast(getApplicationContext(), "头像设置失败");
				String imagUrl = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_logoUrl), null);
		    	if(imagUrl != null){

		    		imageLoader.displayImage(imagUrl, logoImage ,options);

		    	}
			}
		}
    }

	@Override
    protected void onActivityResult( int requestCode ,  int resultCode ,  Intent data ) {
		// A camera photo (100) is uploaded as taken; a gallery pick (101) is uploaded once cropped
		// (102, in handleCropResult).
		if(resultCode == RESULT_OK && requestCode == 100){
			Logger.error("result", "ok");
			uploadLogo(imageFile);
		}

    	// This branch runs whatever the result code is, so a cancelled capture shows what
    	// imageFile already holds; a null decode leaves the current image in place. Sample size 6
    	// again decodes at one quarter of each dimension.
    	if (requestCode == 100){
    		BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 6;
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
            if (bitmap != null) {
				logoImage.setImageBitmap(bitmap);
            }
    	}else if(requestCode == 101 && data != null){
            // The picked image's content URI goes to the crop step instead of being uploaded
            // directly.
            startCrop(data.getData());
    	}else if (requestCode == 102) {
    		// A cancelled crop returns no data, and in that case the result is ignored.
    		if(data != null)
            handleCropResult(data);
        }
    }


	@Override
	public void onClick(View v) {
		// Each tap builds a new dialog, so isShowing is false at this point and show always runs.
		// The dialog's two choices go to PhotoPickListener.
		if(v == logoLayout){
			AlertDialog photoDialog = new AlertDialog.Builder(this)
	        .setItems(new String[]{"拍照", "本地图片"}, new PhotoPickListener(this))
	        .create();
			if(!photoDialog.isShowing()){
				photoDialog.show();
			}
		}
		// The name row opens MyItemActivity with type "name" and a title, using the push_left
		// transition.
		if(v == nameLayout){
			Bundle bundle = new Bundle();
			bundle.putString("type", "name");
			bundle.putString("title", "更改名字");
			settings.startActivityWithBundle(UserSettingActivity.this, MyItemActivity.class, bundle);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		if(v == backButton){
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usersetting);
		initViews();
		// Logo images show the app icon while loading, for an empty URI and on failure. They are
		// cached in memory and on disk, follow EXIF orientation and decode as RGB_565 at two bytes
		// per pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
		.showImageForEmptyUri(R.drawable.icon)
		.showImageOnFail(R.drawable.icon)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		//头像下载
		userId = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_USER_approve), "");

		// The folder is created before imageFile is set up so that the saved crops and the local
		// avatar lookup have a place to live.
		File dir = new File(Environment.getExternalStorageDirectory() + "/smartlife/image/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// imageFile must be set before loadAvatar and before any result arrives, because
		// onActivityResult, handleCropResult and uploadLogo all read it.
		imageFile = new File(Environment.getExternalStorageDirectory() + "/smartlife/image/", "user_" + userId + ".jpg");
		loadAvatar();

	}

	@Override
	protected void onResume() {
	    super.onResume();
	    showNameAndPhone();
	}

}
