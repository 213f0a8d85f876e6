/*
 * Holds the image, name, price and quantity views of one submit row; BusinessSubmitServiceAdapter
 * fills them and keeps the holder as the row's tag.
 */
package com.aldarex.smartlife.ui;

import android.widget.ImageView;
import android.widget.TextView;

class BusinessSubmitServiceViewHolder {
	ImageView imageView;
	TextView nameView;
	TextView priceView;
	TextView numView;
	final  BusinessSubmitServiceAdapter owner;
	
	BusinessSubmitServiceViewHolder(BusinessSubmitServiceAdapter owner){
		this.owner = owner;
	}
}
