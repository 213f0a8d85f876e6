/*
 * Cancel handler for EditServicePopup. It restores the activity window to full opacity first and
 * then dismisses, the reverse order of the Business, Delete and Share cancel listeners.
 */
package com.aldarex.smartlife.widget;

import android.app.Activity;
import android.view.View;

/**
 * 实现对EditServicePopup的监听
 * 
 */
class EditServicePopupDismissListener implements View.OnClickListener{
	final EditServicePopup popup;
	private final Activity activity;
	
	EditServicePopupDismissListener(EditServicePopup popup, Activity activity){
		this.popup = popup;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// 取消popupWindow，并设置为完全显示
		popup.setWindowAlpha(activity, 1f);
		popup.dismiss();
	}
}
