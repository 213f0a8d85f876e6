/*
 * Opens BusinessServiceDetail for a tapped business-service row, passing the row's integer type
 * under "id". It starts the screen with the push-left animation pair and records the same pair in
 * PageState.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.PageState;

class BusinessServiceClickListener implements AdapterView.OnItemClickListener {
	final MainCommunityActivity activity;

	BusinessServiceClickListener(MainCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		final Bundle bundle;
		bundle = new Bundle();
		// The detail screen receives the item's type, not its list position, as its id.
		bundle.putInt("id", activity.businessList.get(position).getType());
		activity.settings.startActivityWithBundleAnim(activity,
				BusinessServiceDetail.class,
				bundle,
				R.anim.push_left_in, R.anim.push_left_out);
		PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
	}
}
