/*
 * Opens the order detail screen when a row of PendingOrderFragment2's list is tapped, passing that
 * order's getName() value under the key number.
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
class PendingOrderItemClickListener implements AdapterView.OnItemClickListener {

	final PendingOrderFragment2 fragment;

	PendingOrderItemClickListener(PendingOrderFragment2 outer) {
		fragment = outer;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// The position is shifted down by one before indexing orders, so position 1 maps to the
		// first pending order.
		bundle.putString("number", ((ActivityInfo)fragment.orders.get(arg2 - 1)).getName());
		// Uses the fragment's context and a slide-left transition.
		fragment.dataManager.startNewTaskActivityWithBundle(fragment.context, BusinessOrederDetailActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out);
	}
}
