/*
 * Handles the reply to the refresh post made by PjRefreshReceiver and updates BusinessServicePJ
 * through that receiver. On failure it hides loading and shows the network-failure message only
 * when the list has no items. On success a returnCode of "100" refills the address, the colored
 * nickname plus content, the logo and the relative time. Blank content hides the appraise layout
 * and non-blank content shows it again. The current page then reloads.
 */
package com.aldarex.smartlife.ui;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class PjRefreshResponseHandler extends AsyncHttpResponseHandler{

	final PjRefreshReceiver receiver;
	
	PjRefreshResponseHandler(PjRefreshReceiver receiver){
		this.receiver = receiver;
	}
	@Override
	public void onFailure(Throwable error) 
	{
		super.onFailure(error);
		receiver.servicePj.dismissLoading();
		// The no-data layout appears only for an empty list, so rows already loaded stay visible
		// after a failed refresh.
		if(receiver.servicePj.items.size()==0)
		{
			receiver.servicePj.noDataLayout.setVisibility(View.VISIBLE);
			receiver.servicePj.noDataText.setText("网络连接失败");
		}
	}
	@Override
	public void onSuccess(String content) 
	{
		super.onSuccess(content);
		receiver.servicePj.dismissLoading();
	
		// A missing key or bad createTime throws and skips the remaining assignments. Views
		// written before the throw keep their new values.
		try {
			JSONObject object = new JSONObject(content);
			if(object.getString("returnCode").equals("100"))
			{
				Logger.error("my", content);
				JSONObject detailJson = object.getJSONObject("content");
				String mydetail = detailJson.getString("content");
				String myservicetime = detailJson.getString("createTime");
				JSONObject logoJson = detailJson.getJSONObject("user");
				String myServiceImageUrl = logoJson.getString("logo");
				String nameString = logoJson.getString("nickname")+":";
				JSONObject addressJson = detailJson.getJSONObject("community");
				String address = addressJson.getString("name");
				receiver.servicePj.addressText.setText(address);
				SpannableString mString = new SpannableString(nameString+mydetail);
				// The color span covers nickname and colon only. For example, nickname "ab" gives
				// a span from 0 to 3 over "ab:".
				mString.setSpan(new ForegroundColorSpan(receiver.servicePj.getResources().getColor(R.color.top_red)),0,nameString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				receiver.servicePj.contentText.setText(mString);
				BusinessServicePJ.imageLoader.displayImage(myServiceImageUrl, receiver.servicePj.logo, receiver.servicePj.imageOptions);
				
				  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				  // createTime is milliseconds since the epoch. It is rendered as yyyy-MM-dd
				  // HH:mm:ss in the default time zone before formatRelativeTime turns it into
				  // relative text.
				  long loongTime = Long.parseLong(myservicetime);
			      Date curDate = new Date(loongTime);
			      String str = formatter.format(curDate);
			      receiver.servicePj.timeText.setText(FormatUtils.formatRelativeTime(str));
			}			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Both branches are set because a refresh can bring content back after an earlier reply
		// hid the layout.
		if(receiver.servicePj.contentText.getText().toString().trim().length()==0)
		{
			receiver.servicePj.myAppraiseLayout.setVisibility(View.GONE);
		}
		else
		{
			receiver.servicePj.myAppraiseLayout.setVisibility(View.VISIBLE);
		}
		// loadPage runs after every success, even when parsing failed or the return code was not
		// "100".
		receiver.servicePj.loadPage(receiver.servicePj.page);
	}
 
}
