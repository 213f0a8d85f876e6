/*
 * Opens CommonActivityDetails for the tapped entry of the activity's items list. It passes that
 * entry's id and type as strings in a Bundle, then applies the push-left transition.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;

class MyReleaseItemClickListener implements AdapterView.OnItemClickListener {
	
	final MyReleaseActivity activity;
	
	MyReleaseItemClickListener(MyReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle bundle1 = new Bundle();
		// Concatenating with "" turns whatever getId returns into text for the string-only Bundle
		// entry; a null id would become "null".
		bundle1.putString("id", activity.items.get(position).getId() + "");
		bundle1.putString("type", activity.items.get(position).getType());
		Logger.error("id", activity.items.get(position).getId() + "");
		activity.settings.startActivityWithBundle(activity,
				CommonActivityDetails.class, bundle1);
		// Called after the start call so the transition applies to the activity that was just
		// launched.
		activity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
