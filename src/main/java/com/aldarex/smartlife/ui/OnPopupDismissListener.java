/*
 * Dismiss callback that calls setWindowAlpha(1f) on BusinessAddServicceActivity, so any lower
 * alpha set while the popup was open does not persist.
 */
package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

/**
 * Sets the window alpha back to 1 when the type popup, shown for the first time, closes.
 */
class OnPopupDismissListener implements PopupWindow.OnDismissListener {

	final BusinessAddServicceActivity activity;

	OnPopupDismissListener(BusinessAddServicceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.setWindowAlpha(1f);
	}

}
