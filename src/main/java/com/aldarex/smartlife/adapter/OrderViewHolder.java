/*
 * Caches the child views of one order_list row for OrderAdapter, which keeps it in the row's tag
 * so a recycled row can skip findViewById. outerAdapter points back to the adapter that created
 * it.
 */
package com.aldarex.smartlife.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class OrderViewHolder {
    ImageView userLogo;
    TextView orderNumber;
    TextView time;
    TextView money;
    TextView name;
    TextView info;
    TextView bottomText;
    RelativeLayout layout;
    TextView otherMoney;
    final OrderAdapter outerAdapter;
    
    OrderViewHolder(OrderAdapter outerAdapter) {
        this.outerAdapter = outerAdapter;
    }
}
