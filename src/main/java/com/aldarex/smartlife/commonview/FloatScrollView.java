/*
 * A ScrollView that passes its new vertical scroll offset y to one OnPositionChangedListener on
 * every scroll change. Only the listener set most recently is called. Setting null stops the
 * reports, and the base class still handles the scroll first.
 */
package com.aldarex.smartlife.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FloatScrollView extends ScrollView {
    private OnPositionChangedListener scrollListener;

    public FloatScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null)
            scrollListener.onPositionChanged(y);
    }

    public void setOnScrollListener(OnPositionChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
