/*
 * Opens the detail screen for a tapped row of the activity list. It reads the fragment's item at
 * the tapped position and packs its id and type into a Bundle. It then starts
 * CommonActivityDetails through the fragment's dataManager and plays a slide-left transition.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.util.Logger;

class ActivityItemClickListener2 implements AdapterView.OnItemClickListener {
	final ActivityListFragment2 fragment;

	ActivityItemClickListener2(ActivityListFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		Bundle bundle = new Bundle();
		// position is offset by one for the list header
		bundle.putString("id",
				((ActivityItem)fragment.items.get(position-1)).getId()+"");
		
		bundle.putString("type",
				((ActivityItem)fragment.items.get(position-1)).getType());
		Logger.error("id",
				((ActivityItem)fragment.items.get(position-1)).getId()+"");
		 fragment.dataManager.startActivityWithBundle(fragment.getActivity(), CommonActivityDetails.class,
				bundle);
		// This runs after the start call so the transition applies to the screen just launched.
		fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
