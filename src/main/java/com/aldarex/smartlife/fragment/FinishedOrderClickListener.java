/*
 * Handles the finish button of BusinessOrderHistoryFragment by opening
 * BusinessOrder_FinishedOrCanel with type "finish" and its url.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.ui.BusinessOrder_FinishedOrCanel;

class FinishedOrderClickListener implements android.view.View.OnClickListener {
	final BusinessOrderHistoryFragment fragment;

	FinishedOrderClickListener(BusinessOrderHistoryFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString("type", "finish");
		// The url is the net_head string resource followed by the finished-order path resource,
		// joined directly.
		bundle.putString("url", fragment.getResources().getString(R.string.net_head) +
				fragment.getResources().getString(R.string.net_business_finished));

		fragment.dataManager.startActivityWithBundleAnim(fragment.getActivity(),
				BusinessOrder_FinishedOrCanel.class, bundle, R.anim.push_left_in, R.anim.push_left_out);

	}

}
