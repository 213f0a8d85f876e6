/*
 * Shows the nearby menu from the around layout and passes clicks on its two entries to listener
 * objects that each get this activity. As a result callback, it reads a content string from a JSON
 * reply.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.ResultListener;

import org.json.JSONObject;

//附近二级菜单

public class AroundActivity extends DialogBaseActivity implements ResultListener{

	
	@Override
	public void onResult(String data, String reqId) {
		// The string stays empty when data is null, is not valid JSON, or has no content field;
		// parse errors are only printed.
		String content = "";
		if(data != null){
			try {
				JSONObject object  = new JSONObject(data);
				content = object.getString("content");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if("".equals(content)){
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.around);
		//社区商家
		findViewById(R.id.around_community).setOnClickListener(new AroundCommunityClickListener(this));
		//周边服务
		findViewById(R.id.around_service).setOnClickListener(new AroundServiceClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	

}
