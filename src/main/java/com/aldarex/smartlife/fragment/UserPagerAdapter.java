/*
 * Builds the pages of the user-profile pager from two parallel lists set through setTitles and
 * setUrls. Positions 0 to 2 ask UserPersionActivity's activityFragment, participatedFragment and
 * serviceFragment for an instance set up with that position's title and url. Any other position
 * gets a new NearbyActivityFragment. titles must be set before the pager asks for the count.
 */
package com.aldarex.smartlife.fragment;

import android.support.v4.app.Fragment;

import java.util.List;

class UserPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final UserPersionActivity activity;
    /**
     * Entries must be Strings, since getItem casts them to String and getPageTitle casts them to
     * CharSequence.
     */
    private List titles;
    private List<String> urls;

    public UserPagerAdapter(final UserPersionActivity activity,
            android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Each case passes titles.get(position) and urls.get(position), so urls needs an entry for
        // every title index.
        BaseFragment fragment = null;

        switch (position) {
        case 0:
            fragment = activity.activityFragment.obtainInstance(
                    (String) titles.get(position),
                    (String) urls.get(position));
            break;
        case 1:
            fragment = activity.participatedFragment.setParams(
                    (String) titles.get(position),
                    (String) urls.get(position));
            break;
        case 2:
            fragment = activity.serviceFragment.obtainInstance(
                    (String) titles.get(position),
                    (String) urls.get(position));
            break;
        default:
            fragment = new NearbyActivityFragment(
                    (String) titles.get(position),
                    (String) urls.get(position));
            break;
        }
        return fragment;
    }

    public void setTitles(List titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count comes from titles alone.
        return titles.size();
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // When titles is unset this falls back to the base adapter's title.
        return titles != null ? ((CharSequence) titles.get(position))
                : super.getPageTitle(position);
    }
}
