/*
 * Opens the business-order search screen from BusienssOrdersManagement, using its settings
 * navigator with push-left animations.
 */
package com.aldarex.smartlife.fragment;

import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.ui.BusinessOrdersListBySearceActivity;

class SearchClickListener implements android.view.View.OnClickListener {
	final BusienssOrdersManagement activity;

	SearchClickListener(BusienssOrdersManagement busienssordersmanagement) {
		this.activity = busienssordersmanagement;
	}

	public void onClick(View view) {
		activity.settings.startActivityWithAnim(activity, BusinessOrdersListBySearceActivity.class,
				R.anim.push_left_in, R.anim.push_left_out);
	}
}
