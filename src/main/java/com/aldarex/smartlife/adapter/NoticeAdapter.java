/*
 * Turns a list of GoodsInfo records into notice rows, each with a title, a relative time, an
 * optional marker image and a body whose opening characters are emphasised. The code reads the
 * fields in its own way: getBrand supplies epoch milliseconds, a getStock of 1 shows the marker,
 * getUnit is the title and getGoodsName the body.
 */
package com.aldarex.smartlife.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.GoodsInfo;
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseFaceAdapter {
     
	/**
	 * Elements must be GoodsInfo; getView casts each one without checking.
	 */
	private List notices;
	private Context context;
	
	public NoticeAdapter(Context context, List notices){
		this.context = context;
		this.notices = notices;
		@SuppressWarnings("unused")
		List<Object> strs = new ArrayList<Object>();
	}
	
	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so convertView is never reused.
		View view = LayoutInflater.from(context).inflate(R.layout.notice_list, null);
		TextView notice_text = (TextView) view.findViewById(R.id.notice_text);
		TextView notice_time = (TextView) view.findViewById(R.id.notice_time);
		ImageView notice_biaozhi = (ImageView) view.findViewById(R.id.notice_biaozhi);
		TextView notice_title = (TextView) view.findViewById(R.id.notice_title);
		
		// The timestamp is rendered as text in this pattern before it is handed to
		// FormatUtils.formatRelativeTime, which receives a string rather than a Date.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
	    // getBrand must hold decimal epoch milliseconds; a non-numeric or null value throws
	    // NumberFormatException. The formatted text uses the device's default time zone.
	    long l = Long.parseLong(((GoodsInfo) notices.get(position)).getBrand());    
	    String times = sd.format(new Date(l));
	    // Only a stock of exactly 1 shows the marker. Every other value sets GONE, which also
	    // removes the marker's space from the layout.
	    if (((GoodsInfo) notices.get(position)).getStock() == 1) {
	    	notice_biaozhi.setVisibility(View.VISIBLE);
		}else {
			notice_biaozhi.setVisibility(View.GONE);
		}
		
		notice_title.setText(((GoodsInfo) notices.get(position)).getUnit());
		notice_time.setText(FormatUtils.formatRelativeTime(times));
		
		// The leading part of the text, as long as the title, is shown black and bold
		int length = ((GoodsInfo) notices.get(position)).getUnit().toString().trim().length();
		SpannableString spanText = new SpannableString(((GoodsInfo) notices.get(position)).getGoodsName());  
		// The span ends at the trimmed title length, so a title "Notice" (6 characters) styles
		// body characters 0 to 5. If the body is shorter than that length, setSpan throws
		// IndexOutOfBoundsException.
		spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		notice_text.setText(spanText);
		
		return view;
	}

}
