/*
 * Keeps indicator dots in step with a ViewPager. On each page selection, the child of
 * indicatorLayout at that index gets the focused drawable and every other child gets the unfocused
 * one. Scroll callbacks do nothing.
 */
package com.aldarex.smartlife.chat;

import android.content.Context;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.widget.LinearLayout;

import com.aldarex.smartlife.R;

public  class PageIndicatorListener implements OnPageChangeListener{
	
	public Context context;
	public LinearLayout indicatorLayout;
	
	public PageIndicatorListener(Context context,
			LinearLayout indicatorLayout) {		
		this.context =context;
		this.indicatorLayout =indicatorLayout;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		updateIndicator(this.context, position, this.indicatorLayout);
	}
	
	// highlights the indicator dot of the given page
	private void updateIndicator(Context context,int index,LinearLayout indicatorLayout) {
		// A null context leaves the dots as they are.
		if (context == null) {
			return;
		}
		int layoutCount = indicatorLayout.getChildCount();		
		for (int i = 0; i < layoutCount; i++) {
			// For example, selecting page 2 with four dots focuses child 2 and unfocuses 0, 1 and
			// 3. An index past the last child focuses none.
			if (index == i) {
				indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.page_focused);
			} else {
				indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.page_unfocused);
			}
		}
	}
	
}
