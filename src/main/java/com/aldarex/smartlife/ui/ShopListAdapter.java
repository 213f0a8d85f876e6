/*
 * Shows AroundServiceDetailActivity.shopList as a list of shop rows. The adapter owns no data:
 * count, items and row contents are read from the activity's list on every call. Each row reuses a
 * ShopListViewHolder kept in the view's tag, and its call icon gets a ShopCallListener for that
 * row's position.
 */
package com.aldarex.smartlife.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ShopItem;

/**
 * 周边商户列表适配器，数据为activity.shopList
 */
class ShopListAdapter extends BaseAdapter {
	final AroundServiceDetailActivity activity;

	ShopListAdapter(AroundServiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.shopList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.shopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopListViewHolder holder;
		// A new row is inflated and its child views are looked up once. Recycled rows get the
		// holder back from the tag, which avoids repeated findViewById calls while scrolling.
		if (convertView == null) {
			holder = new ShopListViewHolder();
			// The row is inflated without a parent, so the root layout parameters from the XML are
			// not applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.aroundservicedetail_listitem, null);
			holder.name = (TextView) convertView.findViewById(R.id.aroundservicedetail_listitem_name);
			holder.address = (TextView) convertView.findViewById(R.id.aroundservicedetail_listitem_address);
			holder.distance = (TextView) convertView.findViewById(R.id.aroundservicedetail_listitem_distance);
			holder.dailNum = (TextView) convertView.findViewById(R.id.aroundservicedetail_listitem_dailnum);
			holder.call = (ImageView) convertView.findViewById(R.id.aroundservicedetail_listitem_call);
			convertView.setTag(holder);
		} else {
			holder = (ShopListViewHolder) convertView.getTag();
		}
		ShopItem shop = (ShopItem) activity.shopList.get(position);
		holder.name.setText(shop.getName());
		holder.address.setText(shop.getAddress());
		// Distance is shown in metres and the call count as "N people have called". For example,
		// 350 is shown as "350米".
		holder.distance.setText(shop.getDistance() + "米");
		holder.dailNum.setText(shop.getDailNum() + "人拨打过");
		// A fresh listener is set on every bind because a recycled row may now stand for a
		// different position.
		holder.call.setOnClickListener(new ShopCallListener(this, position));
		return convertView;
	}
}
