/*
 * Opens the detail screen for a tapped row of NearbyActivityFragment's list. The tapped item's id
 * and type go into a Bundle, and the screen slides in from the left.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.ui.CommonActivityDetails;
import com.aldarex.smartlife.util.Logger;

class ActivityItemClickListener4 implements AdapterView.OnItemClickListener {
	final NearbyActivityFragment fragment;

	ActivityItemClickListener4(NearbyActivityFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The click position runs one ahead of the list index, so position 1 reads activities.get(0).
	 */
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {

		Bundle bundle = new Bundle();
		// The id is turned into a String through String.valueOf, because the bundle stores it
		// under "id" as text.
		bundle.putString("id", new StringBuilder(
				String.valueOf(((ActivityItem) this.fragment.activities
						.get(i - 1)).getId())).toString());

		bundle.putString("type", ((ActivityItem) this.fragment.activities
				.get(i - 1)).getType());
		Logger.error("id",
				new StringBuilder(String
						.valueOf(((ActivityItem) fragment.activities.get(i - 1))
								.getId())).toString());
		fragment.dataManager.startActivityWithBundle(fragment.getActivity(),
				CommonActivityDetails.class, bundle);
		fragment.getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
