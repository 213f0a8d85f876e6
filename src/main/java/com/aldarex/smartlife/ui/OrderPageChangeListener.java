/*
 * Keeps the order tabs in step with paging. Page n selects tab n + 1, because selectTab counts
 * from one: page 0 selects tab 1 and page 4 selects tab 5. Pages above 4 change nothing. No-op
 * scroll callbacks complete the interface.
 */
package com.aldarex.smartlife.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class OrderPageChangeListener implements OnPageChangeListener {

	final MyOrderActivity activity;

	OrderPageChangeListener(MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			activity.selectTab(1);
			activity.viewPager.setCurrentItem(arg0);

		} else if (arg0 == 1) {
			activity.selectTab(2);
			activity.viewPager.setCurrentItem(arg0);
		} else if (arg0 == 2) {
			activity.selectTab(3);
			activity.viewPager.setCurrentItem(arg0);
		} else if (arg0 == 3) {
			activity.selectTab(4);
			activity.viewPager.setCurrentItem(arg0);
		} else if (arg0 == 4) {
			activity.selectTab(5);
			activity.viewPager.setCurrentItem(arg0);
		}
	}

}
