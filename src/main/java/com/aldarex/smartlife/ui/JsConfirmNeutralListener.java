/*
 * Handler for the confirm dialog's "取消" button; cancelling the JsResult makes the page's confirm()
 * call return false.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmNeutralListener implements DialogInterface.OnClickListener {

	final PromotionsChromeClient chromeClient;
	private final JsResult result;

	JsConfirmNeutralListener(PromotionsChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
