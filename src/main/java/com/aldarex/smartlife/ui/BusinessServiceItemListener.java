/*
 * Item click handler for the service form's photo grid. A tap on the last cell, while
 * imageLimitReached is false, opens a two-choice photo source dialog whose picks
 * PhotoSourceDialogListener handles.
 */
package com.aldarex.smartlife.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class BusinessServiceItemListener implements AdapterView.OnItemClickListener {
	final BusinessAddServicceActivity activity;

	BusinessServiceItemListener(BusinessAddServicceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the last cell reacts, and only below the limit, because the adapter and the delete
		// listener treat that cell as the add-image placeholder. For example, two photos plus the
		// placeholder give size 3, so only position 2 opens the dialog.
		if (activity.imageItems.size() - 1 == position && !activity.imageLimitReached) {
			AlertDialog photoDialog = new AlertDialog.Builder(activity).setItems(new String[] { "拍照上传", "本地图片" }, new PhotoSourceDialogListener(this)).create();
			photoDialog.show();
		}
	}

}
