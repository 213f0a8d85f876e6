/*
 * Holds the child views of one shop row so that ShopListAdapter can refill a recycled row without
 * looking them up again.
 */
package com.aldarex.smartlife.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ShopListViewHolder {
	TextView name;
	TextView address;
	TextView distance;
	TextView dailNum;
	ImageView call;
}
