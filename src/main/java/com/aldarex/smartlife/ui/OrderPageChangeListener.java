package com.aldarex.smartlife.ui;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class OrderPageChangeListener implements OnPageChangeListener {

	final MyOrderActivity activity;

	OrderPageChangeListener(MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void b(int arg0) {
	}

	@Override
	public void a(int arg0, float arg1, int arg2) {
	}

	/**
	 * Page index 0 to 4 maps to tab status 1 to 5, e.g. page 2 sets status 3. Other indices change
	 * nothing.
	 */
	@Override
	public void a(int arg0) {
		if (arg0 == 0) {
			activity.setTabStatus(1);
			activity.viewPager.setCurrentItem(arg0);

		} else if (arg0 == 1) {
			activity.setTabStatus(2);
			activity.viewPager.setCurrentItem(arg0);
		} else if (arg0 == 2) {
			activity.setTabStatus(3);
			activity.viewPager.setCurrentItem(arg0);
		} else if (arg0 == 3) {
			activity.setTabStatus(4);
			activity.viewPager.setCurrentItem(arg0);
		} else if (arg0 == 4) {
			activity.setTabStatus(5);
			activity.viewPager.setCurrentItem(arg0);
		}
	}

}
