/*
 * Runs when the confirm dialog is cancelled without a button and cancels the JsResult, so the
 * page's confirm() returns false.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnCancelListener {

	final PromotionsChromeClient chromeClient;
	private final JsResult result;

	JsConfirmCancelListener(PromotionsChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
