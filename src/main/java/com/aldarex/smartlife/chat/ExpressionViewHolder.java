/*
 * Caches one expression cell's icon and label views so recycled cells skip findViewById.
 */
package com.aldarex.smartlife.chat;

import android.widget.ImageView;
import android.widget.TextView;

class ExpressionViewHolder {

	ImageView icon;
	TextView label;

	final ExpressionAdapter adapter;

	ExpressionViewHolder(final ExpressionAdapter exA) {
		adapter = exA;
	}
}
