/*
 * Key listener for the JavaScript alert dialog: it logs each key and returns true, consuming every
 * key, Back included, so the alert closes only through its button.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

class JsAlertKeyListener implements DialogInterface.OnKeyListener {

	final PromotionsChromeClient chromeClient;
	
	JsAlertKeyListener(PromotionsChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
		return true;
	}
}
