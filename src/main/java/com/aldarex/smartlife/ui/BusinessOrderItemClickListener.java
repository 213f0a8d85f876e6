/*
 * Opens the order detail screen for a tapped row of the finished-or-cancelled order list, passing
 * the order's name under the key number.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class BusinessOrderItemClickListener implements AdapterView.OnItemClickListener {
	final  BusinessOrder_FinishedOrCanel  orderPage;
	
	BusinessOrderItemClickListener(BusinessOrder_FinishedOrCanel orderPage){
		this.orderPage =  orderPage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Bundle buddle = new Bundle();
		// The first two list positions map to no order, so position 5 reads orders.get(3); taps
		// outside the order range do nothing.
		if (position - 2 < 0 || position - 2 >= orderPage.orders.size()) {
			return;
		}
		buddle.putString("number", orderPage.orders.get(position - 2 ).getName());
		orderPage.settings.startActivityWithBundleAnim(orderPage,BusinessOrederDetailActivity.class,buddle,
				R.anim.push_left_in, R.anim.push_left_out);
	}

}
