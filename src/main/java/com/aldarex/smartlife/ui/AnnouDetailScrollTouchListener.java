/*
 * Counts drag movements made while the scroll view sits at its bottom and turns them into one
 * request for more comments when the finger lifts. Each such ACTION_MOVE raises the activity's
 * shared pageIndex. On ACTION_UP, a positive pageIndex is reset to 0 and loadMoreComments is
 * called.
 */
package com.aldarex.smartlife.ui;

import android.view.MotionEvent;
import android.view.View;

class AnnouDetailScrollTouchListener implements
        View.OnTouchListener {

    final AnnouDetailActivity announcementDetailActivity;

    AnnouDetailScrollTouchListener(AnnouDetailActivity announcementDetailActivity) {
        this.announcementDetailActivity = announcementDetailActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE: // 移动
                // 滚动到底部且评论未全部加载时计数
                if (v.getScrollY()
                        + v.getHeight() == announcementDetailActivity.scrollView
                        .getChildAt(0).getMeasuredHeight()) {
                    // Moves count only while fewer comments are shown than commentCount reports;
                    // with 20 of 20 loaded, pageIndex stays 0 and nothing loads.
                    if (announcementDetailActivity.commentCount > announcementDetailActivity.comments
                            .size()) {
                        announcementDetailActivity.pageIndex++;
                    }
                }
                break;
            case MotionEvent.ACTION_UP: // 抬起
                if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        && announcementDetailActivity.pageIndex > 0) {
                    // The reset comes before loading, so ten bottom moves in one drag still
                    // trigger exactly one loadMoreComments call.
                    announcementDetailActivity.pageIndex = 0;
                    announcementDetailActivity.loadMoreComments();

                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view still scrolls normally.
        return false;
    }
}
