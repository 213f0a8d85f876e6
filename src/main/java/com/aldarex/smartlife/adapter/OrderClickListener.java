/*
 * Click handler for an order row. It opens BusinessOrederDetailActivity with slide-left animations
 * and passes the row's getName() value under the "number" key.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;
import com.aldarex.smartlife.util.Logger;

class OrderClickListener implements View.OnClickListener {

	private final int					position;
	final OrderListAdapter				owner;

	OrderClickListener(OrderListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// The row's ActivityInfo is read from the adapter's list at click time, so it reflects any
		// change made to that list since binding.
		bundle.putString("number", ((ActivityInfo) owner.orders.get(position)).getName());
		Logger.error("numberi", "");
		owner.helper.startNewTaskActivityWithBundle((Context) owner.context, BusinessOrederDetailActivity.class, bundle,
				R.anim.push_left_in, R.anim.push_left_out);
		

	}

}
