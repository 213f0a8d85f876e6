/*
 * Shows the count passed to the callback on the order tab's badge as text, and hides the badge
 * when the value is "0".
 */
package com.aldarex.smartlife.ui;

import com.aldarex.smartlife.fragment.ResultCallback;

class OrderBadgeListener implements ResultCallback {
	
	final MyOrderActivity activity;
	
	OrderBadgeListener(MyOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object obj) {
		if (!"0".equals(obj.toString())) {
			activity.tabUnpaid2.setTextNumber(obj.toString());
		} else {
			activity.tabUnpaid2.hideTextNumber();
		}
	}
}
