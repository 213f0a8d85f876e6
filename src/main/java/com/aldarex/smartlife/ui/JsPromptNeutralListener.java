/*
 * Handler for the prompt dialog's "取消" button; cancelling the JsPromptResult makes the page's
 * prompt() return null rather than any typed text.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

class JsPromptNeutralListener implements DialogInterface.OnClickListener {

	final PromotionsChromeClient chromeClient;
	private final JsPromptResult result;

	JsPromptNeutralListener(PromotionsChromeClient chromeClient, JsPromptResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
