/*
 * Keeps the banner indicator dots and the main activity's page counters in step with the
 * ViewPager. On each page selection it stores the index in both bannerIndex and pageIndex, marks
 * that dot focused and marks every other dot unfocused. Scroll callbacks do nothing.
 */
package com.aldarex.smartlife.ui;

import android.support.v4.view.ViewPager;

import com.aldarex.smartlife.R;

class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
	final MainCommunityActivity activity;

	BannerPageChangeListener(MainCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int arg0) {

		// The selected index must be below pointImages.length, or the array access throws.
		for (int i = 0; i < activity.pointImages.length; i++) {
			activity.bannerIndex = arg0;
			activity.pageIndex = arg0;
			activity.pointImages[arg0]
					.setBackgroundResource(R.drawable.page_focused);
			// 不是当前选中的page，其小园点设置为未选中的状态
			if (arg0 != i) {
				activity.pointImages[i]
						.setBackgroundResource(R.drawable.page_unfocused);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
