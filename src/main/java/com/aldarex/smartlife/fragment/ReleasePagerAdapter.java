/*
 * Supplies the pages of the release pager. Position 0 comes from the host's
 * activityFragment.obtainInstance and position 1 from its announcementFragment.newInstance. Each
 * gets the title and url at the same index of the lists set through setTitles and setUrls.
 */
package com.aldarex.smartlife.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

class ReleasePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private List titles;
	private List urls;
	final MyReleaseFragment fragment;

	public ReleasePagerAdapter(MyReleaseFragment fragment,
			FragmentManager fm) {
		super(fm);
		this.fragment = fragment;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = null;
		// Only positions 0 and 1 are handled, and any other position returns null.
		switch (position) {
		case 0:

			fragment = this.fragment.activityFragment.obtainInstance((String) titles.get(0),
					(String) urls.get(0));

			break;
		case 1:
			fragment = this.fragment.announcementFragment.newInstance((String) titles.get(1),
					(String) urls.get(1));

			break;

		}

		return fragment;
	}

	public void setTitles(List titles) {
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// setTitles must be called before the pager asks for the count, which is the number of
		// titles.
		return titles.size();
	}

	public void setUrls(List urls) {
		this.urls = urls;
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return titles != null ? (CharSequence) titles.get(position) : super
				.getPageTitle(position);
	}
}
