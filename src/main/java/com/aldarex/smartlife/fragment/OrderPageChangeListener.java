/*
 * Keeps BusienssOrdersManagement's navigation highlight in step with the ViewPager page the user
 * selects.
 */
package com.aldarex.smartlife.fragment;

import android.support.v4.view.ViewPager;

class OrderPageChangeListener implements ViewPager.OnPageChangeListener {
	final BusienssOrdersManagement activity;

	OrderPageChangeListener(BusienssOrdersManagement busienssordersmanagement) {
		this.activity = busienssordersmanagement;
	}

	public void onPageScrollStateChanged(int i) {
	}

	public void onPageScrolled(int i, float f, int j) {
	}

	/**
	 * Page i selects navigation item i + 1, so page 0 highlights item 1 and page 4 highlights item
	 * 5. Pages above 4 change nothing. Each branch also sets the pager to the page that was just
	 * selected.
	 */
	public void onPageSelected(int i) {
		if (i == 0) {
			activity.selectNavigation(1);
			activity.viewPager.setCurrentItem(i);
		} else if (i == 1) {
			activity.selectNavigation(2);
			activity.viewPager.setCurrentItem(i);
		} else if (i == 2) {
			activity.selectNavigation(3);
			activity.viewPager.setCurrentItem(i);
		} else if (i == 3) {
			activity.selectNavigation(4);
			activity.viewPager.setCurrentItem(i);
		} else if (i == 4) {
			activity.selectNavigation(5);
			activity.viewPager.setCurrentItem(i);
		}
	}
}
