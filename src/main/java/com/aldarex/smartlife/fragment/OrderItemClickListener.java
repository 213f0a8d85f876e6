/*
 * Opens the order detail screen when a child row is clicked, passing the order's getName() value
 * in a Bundle under the key "number".
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;
import com.aldarex.smartlife.util.Logger;

import java.util.List;

class OrderItemClickListener implements View.OnClickListener {
	final OrderExpandableAdapter adapter;
	private final int groupPosition;
	private final int childPosition;
	
	OrderItemClickListener(OrderExpandableAdapter adapter, int groupPosition, int childPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	@Override
	public void onClick(View view) {
		Bundle bd = new Bundle();
		// The order is looked up at click time, so the stored positions index whatever
		// childrenByGroup holds then, not the data present when the row was bound.
		bd.putString("number",
				((ActivityInfo) ((List) adapter.fragment.childrenByGroup
						.get(groupPosition)).get(childPosition)).getName());
		Logger.error(
				"numberi",
				((ActivityInfo) ((List) adapter.fragment.childrenByGroup
						.get(groupPosition)).get(childPosition)).getName());
		// Starts BusinessOrederDetailActivity through the fragment's dataManager, with push-left
		// enter and exit animations.
		adapter.fragment.dataManager.startActivityWithBundleAnim(adapter.fragment.getActivity(),BusinessOrederDetailActivity.class, bd,
				R.anim.push_left_in, R.anim.push_left_out);
	}		
}
