/*
 * Holds the views of one wide list row (root layout, avatar and six text fields), together with
 * the PendingOrderFragment3 owner passed in.
 */
package com.aldarex.smartlife.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class WideItemHolder {
	final PendingOrderFragment3 owner;

    RelativeLayout rootLayout;
    TextView titleText;
    TextView statusText;
    ImageView avatarImage;
    TextView subtitleText;
    TextView timeText;
    TextView countText;
    TextView amountText;
    
    WideItemHolder(PendingOrderFragment3 owner) {
		this.owner = owner;
	}
}
