/*
 * Holds the views of one service_item_adapter row for ServiceAdapter, which builds a new holder
 * for every row and attaches it as the view's tag. outerAdapter refers back to that adapter.
 */
package com.aldarex.smartlife.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ServiceViewHolder {
    TextView name;
    ImageView linliLogo;
    TextView price;
    TextView linliPrice;
    ImageView image;
    final ServiceAdapter outerAdapter;
    
    ServiceViewHolder(ServiceAdapter outerAdapter) {
        this.outerAdapter = outerAdapter;
    }
}
