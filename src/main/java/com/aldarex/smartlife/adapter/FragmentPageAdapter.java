package com.aldarex.smartlife.adapter;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Backed by the fragments list. Its elements must be Fragment instances, because they are cast on
 * lookup by position.
 */
public class FragmentPageAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private ArrayList fragments;
    
    public FragmentPageAdapter(android.support.v4.app.FragmentManager fm, ArrayList fragments) {
        super(fm);
        this.fragments = fragments;
    }
    
    @Override
    public int a(Object object) {
        return super.a(object);
    }
    
    @Override
    public Fragment a(int position) {
        return (Fragment) fragments.get(position);
    }
    
    @Override
    public int b() {
        return fragments.size();
    }
}
