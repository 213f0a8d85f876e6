/*
 * Adapts the main activity's shared activityList to a list view. Each row gets two text fields and
 * a relative-time label. Count, item and id all read that list directly, and the id is simply the
 * position, so the adapter only reflects changes after the list view is notified.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class ActivityListAdapter extends BaseAdapter {
	final MainCommunityActivity activity;

	ActivityListAdapter(MainCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.activityList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.activityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {

		// A new row is inflated on every call and the recycled view argument is ignored, so
		// nothing carries over between rows.
		view = LayoutInflater.from(activity.getApplicationContext()).inflate(
				R.layout.index_activity_listitem, null);
		TextView activityName = (TextView) view
				.findViewById(R.id.list_activity_title);
		TextView titleDescript = (TextView) view
				.findViewById(R.id.list_activity_name);
		TextView activityTime = (TextView) view
				.findViewById(R.id.list_activity_time);
		titleDescript.setText(activity.activityList.get(arg0).getSubtitle());
		activityName.setText(activity.activityList.get(arg0).getUrl());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The image-url field is parsed as epoch milliseconds, so a non-numeric value throws
		// NumberFormatException out of getView.
		long creatTime = Long.parseLong(activity.activityList.get(arg0)
				.getImageUrl());
		// The time is first formatted as "yyyy-MM-dd HH:mm:ss" in the default time zone, and that
		// string is what FormatUtils turns into relative text.
		activityTime.setText(FormatUtils.formatRelativeTime(sdf.format(new Date(
				creatTime))));
		return view;
	}
}
