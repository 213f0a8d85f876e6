/*
 * Opens the detail screen for a tapped row of an ActivityListFragment. The matching activity's id
 * and type go into a Bundle, the owner's data manager starts CommonActivityDetails with it, and a
 * left-slide transition is applied.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.util.Logger;

class ActivityItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityListFragment owner;
	ActivityItemClickListener(ActivityListFragment c){owner=c;}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// List positions run one ahead of the owner's activities indexes, so a tap at position 3
		// reads activities.get(2).
		b.putString("id", ((ActivityItem) owner.activities.get(position - 1)).getId() + "");
		b.putString("type", ((ActivityItem) owner.activities.get(position - 1)).getType());
		Logger.error("id", ((ActivityItem) owner.activities.get(position - 1)).getId()+"");
		owner.dataManager
				.startActivityWithBundle(owner.getActivity(), CommonActivityDetails.class, b);
		owner.getActivity()
				.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
