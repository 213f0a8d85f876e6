/*
 * ViewPager underline indicator whose setViewPager binds only a pager that differs from the
 * current one. It rejects a pager without an adapter, then stores the pager, redraws, and posts an
 * IndicatorUpdater to run on a later message pass.
 */
package com.aldarex.smartlife.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.viewpagerindicator.UnderlinePageIndicator;
import com.aldarex.smartlife.R;

/**
 * Draws an underline beneath the current page in the specified {@link ViewPager}. 
 */
public class UnderlinePageIndicatorEx extends UnderlinePageIndicator{

	public UnderlinePageIndicatorEx(Context context) {
        super(context, null);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
        // The two-argument form applies vpiUnderlinePageIndicatorStyle as the default style
        // attribute.
        super(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void setViewPager(final ViewPager view) {
        // Binding the same pager again does nothing, so a repeat call neither redraws nor posts
        // another updater.
        if (mViewPager != view){
            if (view.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            
            mViewPager = view;
            invalidate();
            post(new IndicatorUpdater(this));
        }
    }    
}
