/*
 * Cancel handler for ExitLoginPopup: it restores the activity window to full opacity before
 * dismissing the popup, undoing the 0.7 set by its constructor.
 */
package com.aldarex.smartlife.widget;

import android.app.Activity;
import android.view.View;

/**
 * 取消按钮的点击监听，关闭弹出框
 * 
 */
class ExitLoginPopupDismissListener implements View.OnClickListener{
	final ExitLoginPopup popup;
	private final Activity activity;
	
	/**
	 * 构造方法
	 * 
	 * @param popup
	 * @param activity
	 */
	ExitLoginPopupDismissListener(ExitLoginPopup popup, Activity activity){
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
