/*
 * Holds the single text view of a locator row so LocatingCommunityAdapter can reuse it.
 */
package com.aldarex.smartlife.ui;

import android.widget.TextView;

class LocatingCommunityViewHolder {
	TextView text;
	final LocatingCommunityAdapter adapter;

	LocatingCommunityViewHolder(LocatingCommunityAdapter adapter) {
		this.adapter = adapter;
	}
}
