/*
 * When its popup closes, passes the announcement detail activity itself and 1.0f to that
 * activity's setWindowAlpha.
 */
package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

class AnnouDetailDismissListener implements PopupWindow.OnDismissListener {
	final  AnnouDetailActivity activity;
	
	AnnouDetailDismissListener(AnnouDetailActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.setWindowAlpha(activity, 1.0f);
	}

}
