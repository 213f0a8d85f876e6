/*
 * Caches a row's child views for ActivityListAdapter, which fills it once per inflated row and
 * fetches it back from the view tag on reuse.
 */
package com.aldarex.smartlife.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.commonview.NoScrollGridView;

class ActivityViewHolder {
	TextView fromText;
	TextView username;
	TextView title;
	TextView replyPeopleDemo;
	TextView replyPeopleDemoStr;
	TextView wantNum;
	TextView want1Text;
	TextView want2Text;
	TextView joinNum;
	TextView replyNum;
	TextView publishTime;
	CircleImageView logo;
	NoScrollGridView gridView;
	ImageView managerIcon;
	ImageButton replyButton;
	ImageButton joinButton;

	/**
	 * Reply and join containers; ActivityListAdapter sets both to GONE on every bind.
	 */
	RelativeLayout replyLayout;
	RelativeLayout joinLayout;

	ImageView recommendIcon;
	TextView topTitle;
}
