/*
 * Turns the numeric src that replaceEmoticons writes into img tags back into a drawable resource
 * id, sized square to the adapter's imageSize; a non-numeric src throws NumberFormatException.
 */
package com.aldarex.smartlife.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class ActivityImageGetter implements Html.ImageGetter {
	final ActivityListAdapter adapter;

	ActivityImageGetter(ActivityListAdapter adapter) {
		this.adapter = adapter;

	}

	@Override
	public Drawable getDrawable(String source) {
		int id = Integer.parseInt(source);
		Drawable drawable = adapter.context.getResources().getDrawable(id);
		drawable.setBounds(0, 0, adapter.imageSize, adapter.imageSize);
		return drawable;
	}

}
