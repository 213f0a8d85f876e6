/*
 * Opens the profile screen for the provider of a service row, using the item's level field as the
 * user id. It marks the profile as the viewer's own when that id matches the user id stored in
 * preferences.
 */
package com.aldarex.smartlife.adapter;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.model.ItemDetail;
import com.aldarex.smartlife.util.PreferenceHelper;

class ServiceLogoClickListener implements View.OnClickListener {
	private final int				position;
	final ServiceListAdapter2		adapter;

	ServiceLogoClickListener(ServiceListAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String id = PreferenceHelper.getInstance().getString(adapter.context,
				adapter.context.getResources().getString(R.string.PersionalInfo),
				adapter.context.getResources().getString(R.string.share_user_id), null);// 获取当前用户id

		Intent intent = new Intent(adapter.context, UserPersionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// level+"" turns the field into its string form, for example 42 into "42", so it can be
		// compared with the stored string id. A missing stored id falls through to "other".
		intent.putExtra("id", ((ItemDetail) adapter.items.get(position)).level+"");
		if (id != null && id.equals(((ItemDetail) adapter.items.get(position)).level+"")) {
			intent.putExtra("type", "me");
		} else {
			intent.putExtra("type", "other");
		}
		adapter.context.startActivity(intent);
	}
}
