/*
 * Advances the scroller once per message and feeds the pixel change since the last step to
 * doScroll. It reposts itself until the scroller stops, then justifies after a what of 0 and
 * otherwise finishes scrolling.
 */
package com.aldarex.smartlife.wheelview;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the wheel's scroll animation step by step.
 */
class WheelScrollHandler extends Handler {
	final WheelView wheelView;

	WheelScrollHandler(WheelView wheel) {
		wheelView = wheel;
	}

	@Override
	public void handleMessage(Message msg) {
		wheelView.scroller.computeScrollOffset();
		int currY = wheelView.scroller.getCurrY();
		int delta = wheelView.lastScrollY - currY;
		wheelView.lastScrollY = currY;
		if (delta != 0) {
			wheelView.doScroll(delta);
		}
		// Landing within one pixel of the target counts as done.
		if (Math.abs(currY - wheelView.scroller.getFinalY()) < 1) {
			wheelView.scroller.getFinalY();
			wheelView.scroller.forceFinished(true);
		}
		if (!wheelView.scroller.isFinished()) {
			wheelView.animationHandler.sendEmptyMessage(msg.what);
		} else if (msg.what == 0) {
			wheelView.justify();
		} else {
			wheelView.finishScrolling();
		}
	}
	
}
