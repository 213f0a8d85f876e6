/*
 * Shows one participant's details for an activity. onCreate binds the views, builds the detail URL
 * from the activityId extra, posts the userId extra as participantId and opens a loading dialog.
 * The shared HTTP client then calls onResult, which closes the dialog and fills the views from the
 * reply's content object, or shows an error toast.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

public class JoinPeopleDetail extends DialogBaseActivity implements ResultListener{
	 private ImageView backButton; 
  	 private CircleImageView logoView;
	 private TextView contactNameView;
	 private TextView contactPhoneView;
	 private TextView remarkView;
	 private TextView communityNameView;
	 private TextView nickNameView;
	 private String detailUrl;
	 private String activityId;
	 private String userId;
	 private DisplayImageOptions imageOptions;
		@Override
		public void onResult(String result, String url) {
            dismissLoading();
             // A null result means the request failed, not that the reply was empty.
             if (result == null) {

				CustomToast.showToast(getApplicationContext(), "网络加载失败");

			} else {

				try {
					JSONObject localJSONObject = new JSONObject(result);
					String code = localJSONObject.getString("returnCode");
				
					// Only returnCode 100 fills the views; any other code gets the data-error
					// toast.
					if (code.equals("100")) {
						JSONObject content = localJSONObject.getJSONObject("content");
						
                        contactNameView.setText("联系人："+content.getString("contactName"));
						contactPhoneView.setText("电话："+content.getString("contactPhone"));
						communityNameView.setText(content.getString("communityName"));

						nickNameView.setText(content.getString("nickName"));
					     
                         String remark = content.getString("remark");
						  
						 // The remark view keeps its layout text when the remark is empty or a
						 // JSON null, which getString returns as the text "null".
						 if (remark!=null&&!remark.equals("")&&!remark.equals("null")) {
							 remarkView.setText("备注："+remark);
						 }

						// The logo goes through the image loader with the options built in
						// onCreate, so the app icon shows while loading, for an empty URL and on
						// failure.
						imageLoader.displayImage(content.getString("logo"), logoView,imageOptions);
						
					}else{

						CustomToast.showToast(getApplicationContext(), "数据错误，请稍后再试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomToast.showToast(getApplicationContext(), "数据错误，请稍后再试");
				}

			}
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.join_people_detail);
			 backButton =(ImageView) findViewById(R.id.join_detail_back);
	  	     logoView = (CircleImageView)findViewById(R.id.join_detail_imglogo);
			 contactNameView=(TextView)findViewById(R.id.join_detail_contectName);
			 contactPhoneView=(TextView)findViewById(R.id.join_detail_contectPhone);
			 remarkView=(TextView)findViewById(R.id.join_detail_contectRemark);
			 communityNameView=(TextView)findViewById(R.id.join_detail_commName);
			 nickNameView=(TextView)findViewById(R.id.join_detail_username);
			 backButton.setOnClickListener(new BackClickListener(this));
			 // The same icon is used for loading, empty and failed images, and results are cached
			 // in memory and on disc.
			 imageOptions = new DisplayImageOptions.Builder()
				        .showImageOnLoading(R.drawable.icon)
				        .showImageForEmptyUri(R.drawable.icon)	
				        .showImageOnFail(R.drawable.icon)
				        .cacheInMemory(true)	
				        .cacheOnDisc(true)	
				        .considerExifParams(true) 
				        .bitmapConfig(Bitmap.Config.RGB_565).build();
			 Intent localIntent = getIntent();
			 activityId = localIntent.getStringExtra("activityId");
			
			 userId = localIntent.getStringExtra("userId");
			 detailUrl = getResources().getString(R.string.net_head_activity) + "/" + activityId
						+ "/participate/detail.json";
             // The listener must be registered for detailUrl before the post so that the reply
             // reaches onResult.
             httpClient.setListener(this,this.detailUrl);
      	    this.httpClient.addHeader(this.credentialType, this.credentialValue);
      	    RequestParams params = new RequestParams();
      	    params.put("participantId", userId);
      	    this.httpClient.postWithParams(getApplicationContext(), this.detailUrl, params);
      	    // The loading dialog stays open until onResult dismisses it, whether the request
      	    // succeeds or fails.
      	    showLoading("正在加载");
		}


}
