package com.aldarex.smartlife.ui;

import android.widget.TextView;

import com.aldarex.smartlife.commonview.CircleImageView;

/**
 * Caches the logo, community, name and info views of one inflated customer row so
 * CustomerListAdapter can rebind a recycled row without repeated lookups.
 */
class CustomerViewHolder {
    
    final CustomerListAdapter adapter;
    
    CustomerViewHolder(CustomerListAdapter adapter) {
        this.adapter = adapter;
    }

    CircleImageView logo;
    TextView communityView;
    TextView nameView;
    TextView infoView;
}
