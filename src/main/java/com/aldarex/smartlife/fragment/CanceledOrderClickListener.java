/*
 * Opens the order detail screen when a row of the canceled-order list is tapped, passing the
 * tapped order's getName() value under the key "number".
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;

class CanceledOrderClickListener implements AdapterView.OnItemClickListener {
	final CanceledOrderFragment fragment;

	CanceledOrderClickListener(CanceledOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle b = new Bundle();
		// The list position is shifted down by one, so position 1 reads orders index 0.
		b.putString("number", ((ActivityInfo)fragment.orders.get(position - 1)).getName());
		fragment.dataManager.startNewTaskActivityWithBundle(fragment. context, BusinessOrederDetailActivity.class, b, R.anim.push_left_in,
				R.anim.push_left_out);

	}

}
