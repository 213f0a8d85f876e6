/*
 * Supplies the guide activity's page views to a ViewPager, and reports zero pages while the
 * activity's pages list is null.
 */
package com.aldarex.smartlife.app;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

class GuidePagerAdapter extends PagerAdapter {
	final AppGuideActivity guideActivity;

	GuidePagerAdapter(AppGuideActivity guide) {
		guideActivity = guide;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return guideActivity.pages != null ? guideActivity.pages.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int i) {
		((ViewPager) viewgroup).addView(guideActivity.pages.get(i));
		// The page view itself is returned as the key, which is why isViewFromObject compares by
		// identity.
		return guideActivity.pages.get(i);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(guideActivity.pages.get(position));
	}

}
