/*
 * Adds onViewScrolled to the standard AbsListView scroll listener; it receives the scrolled view.
 */
package com.aldarex.smartlife.commonview;

import android.view.View;
import android.widget.AbsListView;

/**  
 * 功能：列表滚动状态和位置监听
 */
public interface XListViewScrollListener extends AbsListView.OnScrollListener {
	public void onViewScrolled(View view);
}
