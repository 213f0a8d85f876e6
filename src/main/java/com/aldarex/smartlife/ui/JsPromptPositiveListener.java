/*
 * Handler for the prompt dialog's "确定" button. It reads the EditText only when clicked, so the
 * page's prompt() gets the text as it stands then: the default value if untouched, and untrimmed.
 */
package com.aldarex.smartlife.ui;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

class JsPromptPositiveListener implements DialogInterface.OnClickListener {

	final PromotionsChromeClient chromeClient;
	private final JsPromptResult result;
	private final EditText input;

	JsPromptPositiveListener(PromotionsChromeClient chromeClient, JsPromptResult result, EditText input) {
		this.chromeClient = chromeClient;
		this.result = result;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm(input.getText().toString());
	}
}
