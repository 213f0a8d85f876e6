/*
 * Caches a neighbor row's avatar, name and manager badge views so NeighborAdapter can rebind a
 * recycled row without new lookups.
 */
package com.aldarex.smartlife.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.commonview.CircleImageView;

class NeighborViewHolder {
	final NeighborAdapter adapter;
	NeighborViewHolder(NeighborAdapter adapter){
		this.adapter = adapter;
	}
	CircleImageView avatar;
	TextView nameView;
	ImageView managerBadge;
}
