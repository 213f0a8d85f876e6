/*
 * Cancel-row handler for SharePopup: it dismisses the popup, then restores the activity window to
 * full opacity from the 0.7 set by the constructor.
 */
package com.aldarex.smartlife.widget;

import android.app.Activity;
import android.view.View;

/**
 * 取消按钮的点击监听，关闭popupWindow
 * 
 */
class SharePopupDismissListener implements View.OnClickListener{
	final SharePopup popup;
	private final Activity activity;
	
	/**
	 * 构造方法
	 * 
	 * @param popup
	 * @param activity
	 */
	SharePopupDismissListener(SharePopup popup, Activity activity) {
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
