/*
 * Removes one photo from the form's image list when its delete icon is tapped. It then puts the
 * add-image placeholder back at the end if fewer than four items remain, and refreshes the grid.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.PhotoItem;
import com.aldarex.smartlife.util.Logger;

 class ImageDeleteListener implements View.OnClickListener {
	final BusinessAddServicceActivity activity;
	private int position;

	public ImageDeleteListener(BusinessAddServicceActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Logger.error("cilck", "click");
		// position was captured when the cell was bound, so it is only correct while the list is
		// unchanged since that bind. The adapter re-binds every cell after the notify below.
		activity.imageItems.remove(position);
		// Removing and then re-adding the placeholder keeps it last. For example, deleting index 0
		// from [a, b, add] gives [b, add], then [b], then [b, add].
		activity.imageItems.remove(activity.addImageItem);
		Logger.error("list.size", "" + activity.imageItems.size());
		// After a deletion the list is below the limit, so the adapter and the item listener again
		// treat the last cell as the add placeholder.
		activity.imageLimitReached = false;
		if (activity.imageItems.size() < 4) {
			if (null == activity.addImageItem) {
				Bitmap bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.add_image_normal);
				activity.addImageItem = new PhotoItem(bm, null);
			}
			activity.imageItems.add(activity.addImageItem);
		}
		activity.imageAdapter.notifyDataSetChanged();

	}

}
