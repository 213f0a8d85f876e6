/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the view at that
 * position and returns it as the page key, and destroyItem removes it. isViewFromObject compares
 * by identity.
 */
package com.aldarex.smartlife.chat;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ExpressionPagerAdapter extends android.support.v4.view.PagerAdapter{
	ArrayList views;

	public ExpressionPagerAdapter(ArrayList views) {
		super();
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
}
