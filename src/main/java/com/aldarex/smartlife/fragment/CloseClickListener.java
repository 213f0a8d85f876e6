/*
 * Finishes the BusienssOrdersManagement activity when the attached view is clicked.
 */
package com.aldarex.smartlife.fragment;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
	final BusienssOrdersManagement activity;

	CloseClickListener(BusienssOrdersManagement busienssordersmanagement) {
		this.activity = busienssordersmanagement;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
