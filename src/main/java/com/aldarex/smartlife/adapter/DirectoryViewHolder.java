/*
 * Holds the views of one directory row, looked up in DirectoryAdapter.getView, plus a reference to
 * that adapter.
 */
package com.aldarex.smartlife.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class DirectoryViewHolder {
	ImageView image;
	ImageView priceLogo;
	TextView  name;
	TextView  price;
	TextView linliPrice;
	ImageView deleteButton;
	
	final DirectoryAdapter owner;
	
	DirectoryViewHolder(DirectoryAdapter owner) {
		this.owner = owner;
	}
}
