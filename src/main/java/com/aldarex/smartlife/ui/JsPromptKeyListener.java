/*
 * Logs and consumes every key on the prompt dialog, so, with the dialog not cancelable, the prompt
 * ends only through one of its buttons.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class JsPromptKeyListener implements DialogInterface.OnKeyListener {

	final PromotionsChromeClient chromeClient;
	
	JsPromptKeyListener(PromotionsChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
		return true;
	}
}
