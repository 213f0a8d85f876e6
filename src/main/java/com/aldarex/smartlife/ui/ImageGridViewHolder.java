/*
 * Holds one grid cell's photo view and delete view; it is stored in the cell's tag so recycled
 * cells skip the view lookups.
 */
package com.aldarex.smartlife.ui;

import android.widget.ImageView;

class ImageGridViewHolder {
	final ImageGridAdapter adapter;
	ImageView deleteView;
	ImageView imageView;

	ImageGridViewHolder(ImageGridAdapter adapter) {
		this.adapter = adapter;
	}

}
