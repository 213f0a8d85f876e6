/*
 * Back button for the promotions web page: it steps back through the WebView history while any
 * exists, and finishes the activity only once no earlier page is left.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

import com.aldarex.smartlife.util.Logger;

class PromotionsBackListener implements View.OnClickListener {

	final PromotionsActivity activity;
	
	PromotionsBackListener(PromotionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			Logger.error("banner网页", "goback");
			activity.webView.goBack();
		} else {
			Logger.error("banner网页", "finish");
			activity.finish();
		}
	}
}
