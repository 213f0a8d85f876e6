/*
 * Opens CommonActivityDetails for the tapped row of the activity list, passing the entry's id as
 * text and its type in a Bundle.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;

class CommonActivityItemClickListener implements AdapterView.OnItemClickListener {

	final CommonActivity activity;
	
	CommonActivityItemClickListener(CommonActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		// List positions are one ahead of activities indices, so tapping position 3 reads
		// activities.get(2). Concatenating "" turns the id into the string the Bundle stores.
		bundle.putString("id", activity.activities.get(arg2-1).getId()+"");
		bundle.putString("type", activity.activities.get(arg2-1).getType());
		Logger.error("id", activity.activities.get(arg2-1).getId()+"");
		// The slide-left transition is applied right after the start request, before the next
		// frame runs.
		activity.settings.startActivityWithBundle(activity, CommonActivityDetails.class,bundle);
		activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
}
