/*
 * Sets the details screen's window alpha back to 1, fully opaque, when the popup this listener is
 * attached to is dismissed.
 */
package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

class ActivityPopupDismissListener implements PopupWindow.OnDismissListener {

	final CommonActivityDetails details;
	
	ActivityPopupDismissListener(CommonActivityDetails details){
		this.details = details;
	}
	@Override
	public void onDismiss() {
		details.setWindowAlpha(details, 1f);
	}

}
