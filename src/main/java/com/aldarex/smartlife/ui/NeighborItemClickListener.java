/*
 * Opens the tapped neighbor's profile in UserPersionActivity, passing their id and the type
 * "other".
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;

class NeighborItemClickListener   implements OnItemClickListener{

	final MyNeighbor activity;
	
	NeighborItemClickListener(MyNeighbor activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(activity,
				UserPersionActivity.class);

		// The tapped position is one ahead of the neighborList index, so position 1 opens element
		// 0; position 0 would index -1 and throw.
		intent.putExtra("id", activity.neighborList.get(arg2 - 1).getId());
		intent.putExtra("type", "other");
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
