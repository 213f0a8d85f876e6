/*
 * Steps the banner index forward and asks the activity's handler to switch the shown image.
 */
package com.aldarex.smartlife.ui;

public class BannerRotateTask implements Runnable{
	
	final MainCommunityActivity activity;
	
	public BannerRotateTask(MainCommunityActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Wraps around: with 3 items, index 2 becomes 0; an empty bannerItems makes the modulo
		// throw ArithmeticException.
		this.activity.pageIndex = (this.activity.pageIndex + 1) % this.activity.bannerItems.size();
		this.activity.autoScrollHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
	}
}
