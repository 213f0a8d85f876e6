package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

/**
 * Restores the order page's full window opacity however the filter popup closes.
 */
class BusinessOrderFilterDismissListener implements PopupWindow.OnDismissListener {
	final BusinessOrder_FinishedOrCanel orderPage;

	BusinessOrderFilterDismissListener(BusinessOrder_FinishedOrCanel orderPage) {
		this.orderPage = orderPage;
	}

	@Override
	public void onDismiss() {
		orderPage.setWindowAlpha(1f);
	}

}
