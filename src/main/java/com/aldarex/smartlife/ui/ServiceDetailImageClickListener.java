/*
 * Opens ImageItemActivity with a slide-in animation for a tapped image. It passes the URL at the
 * same position in the detail's imageUrls, with no offset, as image, and the text image as type.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class ServiceDetailImageClickListener implements AdapterView.OnItemClickListener {
	final BusinessServiceDetail detail;
	
	ServiceDetailImageClickListener(BusinessServiceDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(detail, ImageItemActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("image", (String) detail.imageUrls.get(position));
		intent.putExtra("type", "image");
		detail.startActivity(intent);
		detail.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
