/*
 * Opens InviteActivity from the neighbor screen through the shared settings helper, using the
 * push_left_in and push_left_out animations for the transition.
 */
package com.aldarex.smartlife.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.aldarex.smartlife.R;

class InviteClickListener  implements OnClickListener{
	final MyNeighbor activity;
	InviteClickListener(MyNeighbor activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.settings.startActivityWithAnim(activity,
				InviteActivity.class, R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
