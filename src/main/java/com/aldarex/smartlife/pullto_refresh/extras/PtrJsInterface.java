package com.aldarex.smartlife.pullto_refresh.extras;

import android.webkit.JavascriptInterface;

/**
 * The object page script sees as "ptr". Page script answers isReadyForPullDown() and
 * isReadyForPullUp() through it, which sets the view's ready flags.
 */
final class PtrJsInterface {
	final PullToRefreshWebView2 refreshView;

	PtrJsInterface(PullToRefreshWebView2 refreshView) {
		this.refreshView = refreshView;
	}

	@JavascriptInterface
	public void isReadyForPullDownResponse(boolean ready) {
		refreshView.pullDownReady.set(ready);
	}

	@JavascriptInterface
	public void isReadyForPullUpResponse(boolean ready) {
		refreshView.pullUpReady.set(ready);
	}
}
