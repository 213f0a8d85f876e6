/*
 * Closes a DeletePopup from its cancel row, then restores the activity window to the full opacity
 * that the popup's constructor lowered to 0.7.
 */
package com.aldarex.smartlife.widget;

import android.app.Activity;
import android.view.View;

/**
 * 取消按钮的点击监听，关闭popupWindow
 * 
 */
class DeletePopupDismissListener implements View.OnClickListener{
	final DeletePopup popup;
	private final Activity activity;
	
	/**
	 * 构造方法
	 * 
	 * @param popup
	 * @param activity
	 */
	DeletePopupDismissListener(DeletePopup popup, Activity activity){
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
