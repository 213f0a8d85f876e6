/*
 * Handles the cancel button of BusinessOrderHistoryFragment by opening
 * BusinessOrder_FinishedOrCanel with type "cancel" and the list url.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.ui.BusinessOrder_FinishedOrCanel;

class CancelOrderClickListener implements android.view.View.OnClickListener {
	final BusinessOrderHistoryFragment fragment;

	CancelOrderClickListener(BusinessOrderHistoryFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {

		Bundle bundle = new Bundle();
		bundle.putString("type", "cancel");
		// The url is the net_head string resource followed by the cancel-order path resource,
		// joined with no separator.
		bundle.putString("url", fragment.getResources().getString(R.string.net_head) +
				fragment.getResources().getString(R.string.net_business_order_cacel));

		fragment.dataManager.startActivityWithBundleAnim(fragment.getActivity(),
				BusinessOrder_FinishedOrCanel.class, bundle, R.anim.push_left_in, R.anim.push_left_out);
	}
}
