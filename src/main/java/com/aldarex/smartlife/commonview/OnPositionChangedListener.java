/*
 * Callback that receives the new vertical position y when the position changes.
 */
package com.aldarex.smartlife.commonview;

/**  
 * 功能：位置变化监听
 */
public interface OnPositionChangedListener {
	public void onPositionChanged(int y);
}
