/*
 * When a page finishes loading, it hides the activity's loading indicator and lifts the block on
 * network images, so images load only after the page itself.
 */
package com.aldarex.smartlife.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PromotionsWebViewClient extends WebViewClient {
	
	final PromotionsActivity activity;
	
	PromotionsWebViewClient(PromotionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.dismissLoading();
		activity.webView.getSettings().setBlockNetworkImage(false);
	}
}
