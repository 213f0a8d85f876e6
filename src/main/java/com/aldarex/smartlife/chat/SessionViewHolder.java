/*
 * Caches one session cell's child views so SessionAdapter skips repeated findViewById lookups.
 */
package com.aldarex.smartlife.chat;

import android.widget.ImageView;
import android.widget.TextView;

class SessionViewHolder {
	public ImageView avatar;
	public TextView nameView;
	public TextView contentView;
	public TextView timeView;
	public TextView unreadView;
}
