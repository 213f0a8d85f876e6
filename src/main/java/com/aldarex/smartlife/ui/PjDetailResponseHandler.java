/*
 * Fills the appraise header of BusinessServicePJ from a detail reply, then loads the current list
 * page. On failure it hides loading and shows the no-data layout with a network-failure message.
 * On success only returnCode "100" fills the address, nickname-prefixed content, logo and relative
 * time. The appraise layout is hidden whenever the content text ends up blank.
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

class PjDetailResponseHandler extends AsyncHttpResponseHandler{

	final BusinessServicePJ servicePj;
	
	PjDetailResponseHandler(BusinessServicePJ pj){
		this.servicePj = pj;
	}
	@Override
	public void onFailure(Throwable error) 
	{
		super.onFailure(error);
		servicePj.dismissLoading();
		servicePj.noDataLayout.setVisibility(View.VISIBLE);
		servicePj.noDataText.setText("网络连接失败");
	}
	@Override
	public void onSuccess(String content) 
	{
		super.onSuccess(content);
		servicePj.dismissLoading();
		// A missing key or a non-numeric createTime throws and skips the rest of the block. Views
		// already set before the throw keep their new text.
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
				servicePj.addressText.setText(address);
				SpannableString mString = new SpannableString(nameString+mydetail);
				// Only the nickname and its colon are colored. For example, nickname "ab" gives
				// "ab:" and a span from 0 to 3, and the text after it keeps the default color.
				mString.setSpan(new ForegroundColorSpan(servicePj.getResources().getColor(R.color.top_red)),0,nameString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				servicePj.contentText.setText(mString);
				BusinessServicePJ.imageLoader.displayImage(myServiceImageUrl, servicePj.logo, servicePj.imageOptions);

				
				  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				  // createTime is read as milliseconds since the epoch. It is formatted as
				  // yyyy-MM-dd HH:mm:ss in the default time zone and then handed to
				  // FormatUtils.formatRelativeTime.
				  long loongTime = Long.parseLong(myservicetime);
			      Date curDate = new Date(loongTime);
			      String str = formatter.format(curDate);
			      servicePj.timeText.setText(FormatUtils.formatRelativeTime(str));
			}			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// This check also runs after a parse error or a code other than "100", when contentText
		// keeps whatever it held before.
		if(servicePj.contentText.getText().toString().trim().length()==0)
		{
			servicePj.myAppraiseLayout.setVisibility(View.GONE);
		}
		// The page load runs after every successful reply, whatever the parse outcome, so the list
		// still loads without the header.
		servicePj.loadPage(servicePj.page);
	}
}
