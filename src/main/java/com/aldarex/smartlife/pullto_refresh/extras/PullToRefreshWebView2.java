/*
 * Lets page script decide whether pull-to-refresh may start at the top or at the bottom. The
 * WebView is given a PtrJsInterface named "ptr", and each readiness check asks the page to run its
 * check function. The page's reply sets the flag that this view returns.
 */
package com.aldarex.smartlife.pullto_refresh.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {
	final AtomicBoolean pullDownReady = new AtomicBoolean(false);
	final AtomicBoolean pullUpReady = new AtomicBoolean(false);

	private PtrJsInterface jsInterface;

	public PullToRefreshWebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		WebView wv = super.createRefreshableView(context, attrs);
		jsInterface = new PtrJsInterface(this);
		wv.addJavascriptInterface(jsInterface, "ptr");
		return wv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		((WebView) getRefreshableView()).loadUrl("javascript:isReadyForPullDown();");
		// loadUrl runs the script later, so this returns the page's previous answer, which stays
		// false until the first reply arrives.
		return pullDownReady.get();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		((WebView) getRefreshableView()).loadUrl("javascript:isReadyForPullUp();");
		return pullUpReady.get();
	}
	
}
