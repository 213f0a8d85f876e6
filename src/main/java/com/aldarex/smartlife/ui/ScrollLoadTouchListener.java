/*
 * Loads more comments on CommonActivityDetails when the user drags to the bottom of its scroll
 * view. During a move, reaching the bottom while fewer comments are loaded than commentCount
 * increments usercount. The release then triggers a page load. Returning false lets the view still
 * handle the touch, so scrolling continues to work.
 */
package com.aldarex.smartlife.ui;

import android.view.MotionEvent;
import android.view.View;

class ScrollLoadTouchListener implements View.OnTouchListener {
    final CommonActivityDetails activity;

    ScrollLoadTouchListener(CommonActivityDetails activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollY = view.getScrollY();
                int height = view.getHeight();
                int scrollViewMeasuredHeight = activity.scrollView.getChildAt(0)
                        .getMeasuredHeight();
                if (scrollY == 0) {
                    System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
                }
                // Reaching the bottom needs exact equality. For example, scrollY 1200 plus visible
                // height 800 must equal the child's measured height of 2000; a position one pixel
                // short does not count.
                if (scrollY + height == scrollViewMeasuredHeight) {
                    // commentCount is compared with the loaded list, so once every comment is
                    // loaded, reaching the bottom queues nothing.
                    if (activity.commentCount > activity.comments.size()) {
                        activity.usercount++;
                    }
                }
                break;
        }
        // Action 1 is ACTION_UP. If any move reached the bottom, the counter is reset and
        // loadNextCommentPage runs once per gesture.
        if (event.getAction() == 1) {
            if (activity.usercount > 0) {
                activity.usercount = 0;
                activity.loadNextCommentPage();
            }
        }
        return false;

    }
}
