/*
 * Caches the six child views of one servicestation_listitem row so ServiceStationAdapter can
 * rebind a recycled row without findViewById.
 */
package com.aldarex.smartlife.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ServiceStationViewHolder {
    ImageView image;
    TextView name;
    TextView nickname;
    TextView distance;
    TextView orderCount;
    TextView likeCount;
}
