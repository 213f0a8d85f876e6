/*
 * Groups the text views, image view and layout of one activity row with the PendingOrderFragment
 * it was constructed with.
 */
package com.aldarex.smartlife.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ActivityItemHolder {

	TextView summaryText;
	TextView updateTimeText;
	TextView titleText;
	TextView organizerText;
	TextView commentCountText;
	ImageView imageView;
	TextView participantText;
	RelativeLayout layout;
	final PendingOrderFragment owner;
	ActivityItemHolder(PendingOrderFragment o){owner=o;}
}
