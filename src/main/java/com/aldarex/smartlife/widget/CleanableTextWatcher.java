/*
 * Keeps CleanableEditText's clear icon in step with its text. After each edit it calls
 * updateClearIcon, and the other two callbacks do nothing.
 */
package com.aldarex.smartlife.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the clear icon while the field has text and hides it when the field is empty.
 */
class CleanableTextWatcher implements TextWatcher {

	final CleanableEditText editText;

	CleanableTextWatcher(CleanableEditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This runs after every change, including a clear to empty, so the icon is hidden again as
		// soon as the last character goes.
		editText.updateClearIcon();
	}
}
