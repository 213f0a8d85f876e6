/*
 * Callback that receives the outcome of a share as a text message.
 */
package com.aldarex.smartlife.widget;

/**
 * 分享结果回调，由SharePopup在分享结束后调用
 */
public interface ResultCallback {

	public void onResult(String result);

}
