/*
 * Opens BusinessServiceDetail with a slide-in animation for a tapped service row, passing that
 * row's ItemDetail type under the key id.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ItemDetail;
import com.aldarex.smartlife.util.Logger;

class BusinessServiceItemClickListener implements AdapterView.OnItemClickListener {
	final  BusinessServiceActivity activity;

	BusinessServiceItemClickListener(BusinessServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The offset is 1 when headerView is null and 2 otherwise: position 3 reads items.get(2)
		// without a header and items.get(1) with one.
		if (activity.headerView == null) {
			Logger.error("不是全部类型", "no");
			Bundle bundle = new Bundle();
			bundle.putInt("id", ((ItemDetail) activity.items.get(position - 1)).getType());
			activity.settings.startActivityWithBundleAnim(activity,
					BusinessServiceDetail.class, bundle,
					R.anim.push_left_in, R.anim.push_left_out);
		} else {
			Logger.error("不是全部类型", "yes");
			Bundle bundle = new Bundle();
			bundle.putInt("id", ((ItemDetail) activity.items.get(position - 2)).getType());
			activity.settings.startActivityWithBundleAnim(activity,
					BusinessServiceDetail.class, bundle,
					R.anim.push_left_in, R.anim.push_left_out);
		}
	}

}
