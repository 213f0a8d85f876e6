/*
 * Holds a list row's icon and its title and subtitle text views, together with the
 * PendingOrderFragment3 owner passed in.
 */
package com.aldarex.smartlife.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder {
	final PendingOrderFragment3 owner;

	ImageView iconImage;
	TextView titleText;
	TextView subtitleText;
	
	ItemHolder(PendingOrderFragment3 owner) {
		this.owner = owner;
	}
}
