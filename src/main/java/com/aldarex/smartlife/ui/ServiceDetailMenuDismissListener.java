/*
 * When its popup closes, passes the service detail activity itself and 1.0f to that activity's
 * setActivityWindowAlpha.
 */
package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

class ServiceDetailMenuDismissListener implements PopupWindow.OnDismissListener {
	final  BusinessServiceDetail detail;
	
	ServiceDetailMenuDismissListener(final BusinessServiceDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onDismiss() {
		detail.setActivityWindowAlpha(detail,1.0f);
	}
}
