package com.aldarex.smartlife.pullto_refresh.extras;

/**
 * The object page script sees as "ptr". It keeps a reference to the view that registered it.
 */
final class PtrJsInterface {
	final PullToRefreshWebView2 refreshView;

	PtrJsInterface(PullToRefreshWebView2 refreshView) {
		this.refreshView = refreshView;
	}
}
