/*
 * Logs and consumes every key on the confirm dialog, Back included, so the Back key does not reach
 * the dialog's cancel handling.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class JsConfirmKeyListener implements DialogInterface.OnKeyListener {

	final PromotionsChromeClient chromeClient;
	
	JsConfirmKeyListener(PromotionsChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
		return true;
	}
}
