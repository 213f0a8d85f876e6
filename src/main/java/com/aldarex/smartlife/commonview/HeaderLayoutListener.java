/*
 * Once layout has finished, copies the measured height of XListView.headerContent into
 * refreshHeight, then unregisters itself so the reading is taken only once.
 */
package com.aldarex.smartlife.commonview;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XListView listView;

	HeaderLayoutListener(XListView listView) {
		this.listView = listView;
	}

	// onGlobalLayout当布局加载完毕再回调
	@Override
	public void onGlobalLayout() {
		// 获取 刷新header的高度
		listView.refreshHeight = listView.headerContent.getHeight();
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}
