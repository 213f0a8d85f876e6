/*
 * Pull-to-refresh header for the list. A container inflated from R.layout.xlistview_header starts
 * at zero height and is bottom-aligned, so raising its height through setVisiableHeight reveals it
 * from the bottom up. setState moves between normal (0), ready (1) and refreshing (2): it swaps
 * the arrow for a progress bar and rotates the arrow 180 degrees between the two non-loading
 * states.
 */
package com.aldarex.smartlife.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldarex.smartlife.R;

/**  
 * 功能：XListView刷新头
 */
public class XListViewHeader extends LinearLayout {
	/** 当前状态 */
	private int state = 0;
	/** 旋转动画的角度 */
	private final int rotationDegrees = 180;
	/** 箭头旋转动画 */
	private Animation rotateUpAnimation;
	/**
	 * Reverse of rotateUpAnimation: turns the arrow from -180 back to 0 degrees.
	 */
	private Animation rotateDownAnimation;
	/** 头布局 */
	private LinearLayout container;
	private ImageView arrowImage;
	private TextView hintView;
	private ProgressBar progressBar;
	
	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/** 刷新Header初始化方法 */
	private void initView(Context context) {
		// A height of 0 keeps the header invisible until setVisiableHeight is given a positive
		// value.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(container, layoutParams);
		// Bottom gravity keeps the content anchored to the bottom edge while the container grows.
		setGravity(Gravity.BOTTOM);
		arrowImage = (ImageView) findViewById(R.id.xlistview_header_arrow);
		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		progressBar  = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		// Rotates about the image centre from 0 to -180 degrees over 180 ms; fill-after keeps the
		// arrow flipped once the animation ends.
		rotateUpAnimation = new RotateAnimation(0.0f, -rotationDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(180);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-rotationDegrees, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(180);
		rotateDownAnimation.setFillAfter(true);
	}

	/** 获取刷新Header当前高度 */
	public int getVisiableHeight() {
		// Returns the laid-out height, so a value just passed to setVisiableHeight shows up here
		// only after the next layout pass.
		return container.getHeight();
	}

	/** 设置刷新Header高度 */
	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, e.g. -20 collapses the header fully.
		if (height < 0)
			height = 0;
		LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
		layoutParams.height = height;
		container.setLayoutParams(layoutParams);
	}

	/** 设置刷新Header状态：0普通，1准备刷新，2正在刷新 */
	public void setState(int stateValue) {
		// Repeating the current state does nothing, so repeated calls don't restart the arrow
		// animation.
		if (stateValue == state)
			return;
		if (stateValue == 2) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		switch (stateValue) {
		case 0:
			// Only the change from ready back to normal rotates the arrow down. Coming from
			// refreshing, the arrow had no rotation applied, so it is just cleared.
			if (state == 1) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (state == 2) {
				arrowImage.clearAnimation();
			}
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case 1:
			if (state != 1) {
				// Clearing first drops any leftover fill-after transform, so the up rotation
				// starts from 0.
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case 2:
			hintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
			break;
		}
		// Stored last, because the branches above compare against the previous state.
		state = stateValue;
	}

}
