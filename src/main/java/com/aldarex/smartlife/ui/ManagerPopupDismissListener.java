package com.aldarex.smartlife.ui;

import android.widget.PopupWindow;

/**
 * Restores CommunityManager's full window opacity however the introduction popup closes.
 */
class ManagerPopupDismissListener implements PopupWindow.OnDismissListener {
	final CommunityManager manager;

	ManagerPopupDismissListener(CommunityManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDismiss() {
		manager.setWindowAlpha(manager, 1.0f);
	}

}
