/*
 * When its popup is dismissed, calls the service detail activity's setActivityWindowAlpha with
 * that activity and 1.0f.
 */
package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

class ServiceDetailPopupDismissListener implements PopupWindow.OnDismissListener {
	final  BusinessServiceDetail detail;
	
	ServiceDetailPopupDismissListener(final BusinessServiceDetail detail){
		this.detail = detail;
	}

	@Override
	public void onDismiss() {
		detail.setActivityWindowAlpha(detail,1.0f);
	}

}
