/*
 * Cancel-row handler for BusinessPopup: dismisses the popup first, then restores the activity
 * window to full opacity from the 0.7 set at construction.
 */
package com.aldarex.smartlife.widget;

import android.app.Activity;
import android.view.View;

/**
 * 实现对BusinessPopup监听
 * 
 */
class BusinessPopupDismissListener implements View.OnClickListener{
	final BusinessPopup popup;
	private final Activity activity;
	
	BusinessPopupDismissListener(BusinessPopup popup, Activity activity){
		this.popup = popup;
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// 取消popupWindow，并设置为完全显示
		popup.dismiss();
		popup.setWindowAlpha(activity, 1f);
	}
	
}
