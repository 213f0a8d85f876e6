/*
 * Caches the two text views of one revenue row, so a reused row needs no findViewById lookups.
 */
package com.aldarex.smartlife.ui;

import android.widget.TextView;

class RevenueViewHolder {

	TextView nameView;
	TextView otherView;
	final RevenueListAdapter adapter;
	
	RevenueViewHolder(RevenueListAdapter adapter){
		this.adapter = adapter;
	}
	
}
