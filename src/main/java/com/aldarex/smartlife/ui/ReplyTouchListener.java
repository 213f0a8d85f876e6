/*
 * Touch feedback for the reply screen's textView: pressing turns its text white and lifting turns
 * it top_red; other actions leave the colour alone.
 */
package com.aldarex.smartlife.ui;

import android.view.MotionEvent;
import android.view.View;

import com.aldarex.smartlife.R;

class ReplyTouchListener implements View.OnTouchListener {

    final ReplyActivity replyActivity;

    ReplyTouchListener(ReplyActivity replyActivity) {
        this.replyActivity = replyActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motion) {
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            replyActivity.textView
                    .setTextColor(replyActivity.getResources().getColor(R.color.white));
        } else if (motion.getAction() == MotionEvent.ACTION_UP) {
            replyActivity.textView
                    .setTextColor(replyActivity.getResources().getColor(R.color.top_red));
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
