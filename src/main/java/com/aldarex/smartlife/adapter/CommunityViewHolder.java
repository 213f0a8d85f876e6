/*
 * Holds a community row's name and distance text views.
 */
package com.aldarex.smartlife.adapter;

import android.widget.TextView;

class CommunityViewHolder {
	TextView nameView;
	TextView distanceView;
}
