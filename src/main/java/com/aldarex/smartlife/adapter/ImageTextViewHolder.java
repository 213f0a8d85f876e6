/*
 * Holds one ServiceListAdapter row's view references, four image views and three text views,
 * together with the adapter that created it.
 */
package com.aldarex.smartlife.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImageTextViewHolder {
    ImageView firstImage;
    ImageView secondImage;
    ImageView thirdImage;
    ImageView fourthImage;
    TextView firstText;
    TextView secondText;
    TextView thirdText;
    final ServiceListAdapter outerAdapter;
    
    ImageTextViewHolder(ServiceListAdapter outerAdapter) {
        this.outerAdapter = outerAdapter;
    }
}
