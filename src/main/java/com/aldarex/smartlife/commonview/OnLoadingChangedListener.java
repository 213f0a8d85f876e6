/*
 * Callback that receives the new loading flag when the loading state changes.
 */
package com.aldarex.smartlife.commonview;

/**  
 * 功能：加载状态变化监听
 */
public interface OnLoadingChangedListener {
	public void onLoadingChanged(boolean loading);
}
