/*
 * Opens the order detail screen when a row of AcceptedOrderFragment's list is tapped, passing the
 * tapped order's getName() value under the key number.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;

/**
 * Order list item listener
 */
class AcceptedOrderItemClickListener implements AdapterView.OnItemClickListener {

	final AcceptedOrderFragment fragment;

	AcceptedOrderItemClickListener(AcceptedOrderFragment outer) {
		fragment = outer;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// The position is shifted down by one before indexing pendingOrders, so position 1 opens
		// the first accepted order.
		bundle.putString("number", ((ActivityInfo)fragment.pendingOrders.get(arg2 - 1)).getName());
		// Uses the fragment's context and a slide-left transition.
		fragment.dataManager.startNewTaskActivityWithBundle(fragment.context, BusinessOrederDetailActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out);
	}
}
