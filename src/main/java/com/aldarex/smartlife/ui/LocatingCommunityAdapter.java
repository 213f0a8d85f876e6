/*
 * Lists LocatingCommunityActivity's communityList as single-text rows that show each entry's
 * subtitle. Rows are recycled through a LocatingCommunityViewHolder stored as the view tag. Count,
 * item and id read the shared list directly, with the id equal to the position.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarex.smartlife.R;

class LocatingCommunityAdapter extends BaseAdapter {
	final LocatingCommunityActivity activity;

	LocatingCommunityAdapter(LocatingCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.communityList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.communityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		LocatingCommunityViewHolder viewHolder;
		// A null convert view inflates the autolist layout; otherwise the view must already carry
		// this adapter's holder tag.
		if (arg1 == null) {
			viewHolder = new LocatingCommunityViewHolder(this);
			arg1 = LayoutInflater.from(activity).inflate(R.layout.autolist,
					null);
			viewHolder.text = (TextView) arg1.findViewById(R.id.auto_text);
			arg1.setTag(viewHolder);
		} else {
			viewHolder = (LocatingCommunityViewHolder) arg1.getTag();
		}
		viewHolder.text.setText(activity.communityList.get(arg0).getSubtitle());
		return arg1;
	}

}
