/*
 * ViewPager subclass that adds no behaviour. The constructor taking an AttributeSet is the one
 * used when it is inflated from XML.
 */
package com.aldarex.smartlife.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's own ViewPager, used from layouts by its full class name.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
