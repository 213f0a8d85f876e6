/*
 * Serves the main activity's guideImages list to the banner ViewPager, using each ImageView itself
 * as the page key. Pages are added to and removed from the container by position, and no paging
 * state is saved or restored.
 */
package com.aldarex.smartlife.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class BannerPagerAdapter extends PagerAdapter {
	final MainCommunityActivity activity;

	BannerPagerAdapter(MainCommunityActivity activity) {

		this.activity = activity;
	}

	@Override
	public int getItemPosition(Object obj) {
		return super.getItemPosition(obj);
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * The returned key is the ImageView itself, which isViewFromObject matches against the child
	 * view by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(activity.guideImages.get(position));
		return activity.guideImages.get(position);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public void startUpdate(View container) {

	}

	/**
	 * The view is removed by looking up the position in guideImages, so that list must not change
	 * between instantiate and destroy or a different view is removed.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(activity.guideImages.get(arg1));

	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {

		return activity.guideImages.size();
	}

	@Override
	public void finishUpdate(View container) {

	}

}
