/*
 * Caches the views of one order row, including the clickable layout, so OrderListAdapter can
 * rebind a recycled row without findViewById.
 */
package com.aldarex.smartlife.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class OrderViewHolder2 {
	TextView						info;
	ImageView						userLogo;
	TextView						personAndPhone;
	TextView						time;
	TextView						money;
	TextView						name;
	TextView						orderNum;
	TextView						bottomText;
	RelativeLayout					layout;

	final OrderListAdapter			adapter;

	OrderViewHolder2(OrderListAdapter adapter) {
		this.adapter = adapter;
	}

}
