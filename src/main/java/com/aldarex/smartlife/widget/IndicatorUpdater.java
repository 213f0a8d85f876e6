/*
 * Runnable that restarts UnderlinePageIndicatorEx's fade. It only does anything when fading is
 * enabled, and then it toggles that setting off and on.
 */
package com.aldarex.smartlife.widget;

/**
 * Posted after a pager is bound: when the indicator fades, the fade starts again from full
 * opacity.
 */
class IndicatorUpdater implements Runnable {

	final UnderlinePageIndicatorEx indicator;

	IndicatorUpdater(UnderlinePageIndicatorEx indicator) {
		this.indicator = indicator;
	}

	@Override
	public void run() {
		if (indicator.getFades()) {
			// Switching the fade off and on again restores full opacity and restarts the fade.
			indicator.setFades(false);
			indicator.setFades(true);
		}
	}
}
