/*
 * Handler for the confirm dialog's "确定" button; confirming the JsResult makes the page's confirm()
 * return true, so this listener is the only path to a true answer.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmPositiveListener implements DialogInterface.OnClickListener {

	final PromotionsChromeClient chromeClient;
	private final JsResult result;

	JsConfirmPositiveListener(PromotionsChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
