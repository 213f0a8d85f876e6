/*
 * Caches the views of one join-people row so JoinPeopleAdapter can rebind a recycled row without
 * repeating findViewById lookups.
 */
package com.aldarex.smartlife.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.aldarex.smartlife.commonview.CircleImageView;

class JoinPeopleViewHolder {
	TextView nameView;
	TextView commNameView;
	ImageView enterArrow;
	ImageView managerBadge;
	final JoinPeopleAdapter adapter;
	CircleImageView icon;

	JoinPeopleViewHolder(JoinPeopleAdapter adapter) {
		this.adapter = adapter;
	}
}
