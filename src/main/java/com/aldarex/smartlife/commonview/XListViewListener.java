/*
 * Callbacks a list owner implements for the refresh, load-more and scroll-stop events.
 */
package com.aldarex.smartlife.commonview;

/**  
 * 功能：XListView各个状态的监听接口
 */
public interface XListViewListener {
	public void onRefresh();
	public void onLoadMore();
	public void onScrollStop();
}
