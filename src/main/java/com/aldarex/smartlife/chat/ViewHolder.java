/*
 * Caches a chat row's child views and the side it was built for, so recycled rows skip
 * findViewById.
 */
package com.aldarex.smartlife.chat;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.commonview.CircleImageView;

class ViewHolder {
	/**
	 * Set when the row is inflated; a recycled row keeps the side it was built for.
	 */
	public boolean isLeft = true;
	public CircleImageView avatar;
	public ProgressBar progressBar;

	public RelativeLayout bubbleContainer;
	public RelativeLayout typeContainer;
	public ImageButton activityImage;
	public TextView activityText;
	public TextView alertText;

	TextView comeName;
	public TextView timestamp;
	public ImageView contentImage;
	public TextView contentText;
}
