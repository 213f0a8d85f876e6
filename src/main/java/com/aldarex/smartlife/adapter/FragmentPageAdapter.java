/*
 * Feeds a fragment pager one page per element of the list given at construction, in list order.
 * The adapter keeps that list by reference, so the page count always follows the list's current
 * size.
 */
package com.aldarex.smartlife.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class FragmentPageAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private ArrayList fragments;
    
    public FragmentPageAdapter(android.support.v4.app.FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }
    
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
    
    @Override
    public Fragment getItem(int position) {
        // Each element must be a Fragment; anything else fails this cast with ClassCastException.
        return (Fragment) fragments.get(position);
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }
}
