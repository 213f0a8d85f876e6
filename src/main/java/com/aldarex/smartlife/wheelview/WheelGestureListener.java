/*
 * Turns touch gestures into wheel motion. A press stops any running animation, a drag moves the
 * wheel directly, and a fling hands a velocity to the shared scroller. The fling also starts the
 * WheelScrollHandler message loop, with what 0.
 */
package com.aldarex.smartlife.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Wheel gesture listener
 */
class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WheelView wheelView;

	WheelGestureListener(WheelView wheel) {
		this.wheelView = wheel;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		boolean  result = false;
		// A press is consumed only while scrolling, and then it cancels the scroller and any
		// pending animation messages.
		if (wheelView.isScrollingPerformed) {
			wheelView.scroller.forceFinished(true);
			wheelView.clearMessages();
			result = true;

		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		wheelView.startScrolling();
		wheelView.doScroll((int) -distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The fling starts from the absolute position: item 3 with height 40 and offset 5 gives
		// 125. Non-cyclic bounds run from 0 to the item count times the height.
		wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight()
				+ wheelView.scrollingOffset;
		int a1 = wheelView.isCyclic ? Integer.MAX_VALUE : wheelView.adapter.getItemsCount()
				* wheelView.getItemHeight();
		int b1 = wheelView.isCyclic ? -a1 : 0;
		wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int) -velocityY / 2, 0, 0, b1,
				a1);
		wheelView.setNextMessage(0);
		return true;
	}
	
}
