/*
 * Lists communities by name and distance, inflating loccommunitylist for each row. Rows named
 * "历史小区" or "附近小区" are styled as section headings: orange text at 16sp with no distance.
 */
package com.aldarex.smartlife.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.AddressItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区列表adapter
 * 
 *
 */
@SuppressLint("ResourceAsColor")
public class CommunityListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held as passed, not copied; rows index into it by position.
	 */
	private List<AddressItem> items = new ArrayList<AddressItem>();
	private int displayMode;

	public CommunityListAdapter(Context context, List<AddressItem> items,
			int displayMode) {
		this.context = context;
		this.items = items;
		this.displayMode = displayMode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View paramView, ViewGroup paramViewGroup) {
		// A fresh row and holder are built on every call, and the holder is still set as the tag.
		View view = LayoutInflater.from(context).inflate(
				R.layout.loccommunitylist, null);
		CommunityViewHolder holder = new CommunityViewHolder();
		holder.nameView = (TextView) view
				.findViewById(R.id.loccommunity_name);
		holder.distanceView = (TextView) view
				.findViewById(R.id.loccommunity_distance);
		holder.nameView.setText(items.get(position).getName());
		// A null, "null" or empty distance shows nothing; otherwise metres are appended, so "350"
		// becomes "350米".
		if (items.get(position).getDistance() == null || "null".equals(items.get(position).getDistance()) 
				|| "".equals(items.get(position).getDistance())) {
			holder.distanceView.setText("");
		} else {
			holder.distanceView.setText(items.get(position).getDistance() + "米");
		}
		// Heading rows override the styling and clear any distance set above.
		if (items.get(position).getName().equals("历史小区")
				|| this.items.get(position).getName().equals("附近小区")) {
			holder.nameView.setTextColor(context.getResources().getColor(R.color.orange_shen));
			holder.nameView.setTextSize(16);
			holder.distanceView.setText("");
		}
		view.setTag(holder);
		return view;
	}
}
