/*
 * Caches the avatar, address, content and time views of one evaluation row, so recycled rows skip
 * findViewById.
 */
package com.aldarex.smartlife.adapter;

import android.widget.TextView;

import com.aldarex.smartlife.commonview.CircleImageView;

class EvaluationViewHolder {
    CircleImageView logo;
    TextView address;
    TextView content;
    TextView time;
    final EvaluationListAdapter adapter;
    EvaluationViewHolder(EvaluationListAdapter adapter) {
        this.adapter = adapter;
    }
}
