/*
 * Call button handler for one shop row. It reports the call to activity.phoneUrl, bumps the shown
 * call count, redraws the list and then starts the phone call.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.aldarex.smartlife.model.ShopItem;
import com.loopj.android.http.RequestParams;

/**
 * 拨打商户电话：先上报拨打次数，再拨号
 */
class ShopCallListener implements View.OnClickListener {
	final ShopListAdapter adapter;
	private final int position;

	ShopCallListener(ShopListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AroundServiceDetailActivity activity = adapter.activity;
		// The position was fixed when the row was bound. If shopList changed after binding without
		// a redraw, this picks whatever shop now sits at that index.
		ShopItem shop = (ShopItem) activity.shopList.get(position);
		RequestParams params = new RequestParams();
		params.put("telephone", shop.getTelephone());
		activity.httpClient.setListener(activity, activity.phoneUrl);
		activity.httpClient.postWithParams(activity, activity.phoneUrl, params);
		try {
			// The count is stored as text, so "7" becomes "8". A value that is not a number is
			// left unchanged, and the call still goes ahead.
			shop.setDailNum(String.valueOf(Integer.parseInt(shop.getDailNum()) + 1));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + shop.getTelephone()));
		// NEW_TASK is added to the call intent before it is started from the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
