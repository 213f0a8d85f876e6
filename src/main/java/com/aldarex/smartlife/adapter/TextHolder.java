/*
 * Holds one TextView of a row together with its owning MessageAdapter.
 */
package com.aldarex.smartlife.adapter;

import android.widget.TextView;

class TextHolder {
	TextView text;

	final MessageAdapter owner;
	
	TextHolder(MessageAdapter owner) {

		this.owner = owner;
	}
}
