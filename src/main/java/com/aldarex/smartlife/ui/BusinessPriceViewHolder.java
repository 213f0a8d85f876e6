/*
 * Caches the views of one price row so that BusinessReservationPriceAdapter can fill a recycled
 * row without repeating the view lookups; that adapter also stores the holder as the row's tag.
 */
package com.aldarex.smartlife.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class BusinessPriceViewHolder {
	ImageView imageView;
	TextView nameView;
	TextView priceView;
	TextView numView;
	RelativeLayout plusButton;
	RelativeLayout minusButton;
	ImageView linliPriceLogo;
	TextView linliPriceView;
	final  BusinessReservationPriceAdapter owner;
	
	BusinessPriceViewHolder(BusinessReservationPriceAdapter owner){
		this.owner = owner;
	}
}
