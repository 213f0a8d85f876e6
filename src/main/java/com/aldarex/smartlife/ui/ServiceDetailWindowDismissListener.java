/*
 * On dismissal of its popup, passes the service detail activity and 1.0f to that activity's
 * setActivityWindowAlpha.
 */
package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

class ServiceDetailWindowDismissListener implements PopupWindow.OnDismissListener {
	final  BusinessServiceDetail detail;
	
	ServiceDetailWindowDismissListener(BusinessServiceDetail detail){
		this.detail = detail;
	}

	@Override
	public void onDismiss() {
		detail.setActivityWindowAlpha(detail,1.0f);
	}

}
