/*
 * Opens ImageItemActivity for the tapped image in the activity details screen. It passes the image
 * URL and the fixed type "image", then slides in from the left.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class ActivityImageClickListener implements AdapterView.OnItemClickListener {

	final CommonActivityDetails details;
	
	ActivityImageClickListener(CommonActivityDetails details){
		this.details = details;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(details, ImageItemActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The adapter position indexes imageUrls directly, so that list must hold the grid's items
		// in the same order.
		intent.putExtra("image", details.imageUrls.get(arg2));
		intent.putExtra("type", "image");
		details.startActivity(intent);
		details.overridePendingTransition(R.anim.push_left_in,
		R.anim.push_left_out);
	}

}
