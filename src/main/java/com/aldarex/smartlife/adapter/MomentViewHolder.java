/*
 * Caches the widgets of one list row, from a round avatar and several text fields to a
 * non-scrolling image grid and two layouts, so they can be looked up once per inflated row.
 */
package com.aldarex.smartlife.adapter;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.commonview.NoScrollGridView;

class MomentViewHolder {
    CircleImageView avatar;
    TextView name;
    TextView time;
    TextView content;
    TextView text;
    TextView likeCount;
    ImageButton button;
    TextView distance;
    NoScrollGridView gridView;
    RelativeLayout layoutA;
    RelativeLayout layoutB;
}
