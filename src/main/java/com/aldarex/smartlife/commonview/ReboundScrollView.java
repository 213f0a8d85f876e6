/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge and springs it
 * back when released. onLayout records the child's resting bounds. dispatchTouchEvent checks on
 * down whether an edge is reached, shifts the child by half the finger travel while moving, and on
 * up animates it back and restores the bounds. Every event still goes on to the normal ScrollView
 * handling afterwards.
 */
package com.aldarex.smartlife.commonview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
    /**
     * Set in onFinishInflate. It stays null when there is no child, and then touches get plain
     * ScrollView behaviour.
     */
    private View contentView;
    /**
     * Child bounds from the last layout pass, which is the position the child returns to after a
     * drag.
     */
    private Rect originalRect = new Rect();
    private float startY;
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    private boolean isMoved = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean canPullDown() {
        return getScrollY() == 0 || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean canPullUp() {
        // True when the child's bottom is in view. A child shorter than the view makes both checks
        // true, so it can be pulled either way.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canPullDown = canPullDown();
                canPullUp = canPullUp();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (isMoved) {
                    TranslateAnimation animation = new TranslateAnimation(0, 0, contentView
                            .getTop(), originalRect.top);
                    animation.setDuration(300);
                    contentView.startAnimation(animation);
                    // The layout snaps back at once. The 300 ms animation then draws the slide
                    // from an offset equal to the dragged top to the resting top.
                    contentView.layout(originalRect.left, originalRect.top,
                            originalRect.right, originalRect.bottom);
                    canPullDown = false;
                    canPullUp = false;
                    isMoved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!canPullDown && !canPullUp) {
                    // If no edge was reached at down, the check is repeated on each move with a
                    // fresh start point, so a scroll that reaches an edge during the gesture can
                    // still start a pull from there.
                    startY = ev.getY();
                    canPullDown = canPullDown();
                    canPullUp = canPullUp();
                    break;
                }

                int nowY = (int) (ev.getY() - startY);
                boolean shouldMove = (canPullDown && nowY > 0) || (canPullUp && nowY < 0)
                        || (canPullUp && canPullDown);
                if (shouldMove) {
                    // Half the finger travel: a 100 px drag down at the top moves the child 50 px.
                    int offset = (int) (nowY * 0.5f);
                    contentView.layout(originalRect.left, originalRect.top + offset,
                            originalRect.right, originalRect.bottom + offset);
                    isMoved = true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (contentView != null) {
            originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(),
                    contentView.getBottom());
        }
    }

}
