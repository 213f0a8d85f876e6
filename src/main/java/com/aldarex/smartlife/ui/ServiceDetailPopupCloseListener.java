/*
 * When the popup it listens to closes, hands 1f to the service detail activity's setWindowAlpha.
 */
package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

class ServiceDetailPopupCloseListener implements PopupWindow.OnDismissListener {
	final  BusinessServiceDetail detail;
	
	ServiceDetailPopupCloseListener(BusinessServiceDetail detail){
		this.detail = detail;
	}

	@Override
	public void onDismiss() {
		detail.setWindowAlpha(1f);
	}

}
