/*
 * Groups an image view and title and time text views with the PendingOrderFragment given at
 * construction.
 */
package com.aldarex.smartlife.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class SmallItemHolder {

	ImageView imageView;
	TextView titleText;
	TextView timeText;
	final PendingOrderFragment owner;
	SmallItemHolder(PendingOrderFragment o){owner=o;}

}
