/*
 * Reacts to edits of the address field on BusinessLocationChoose by writing straight into that
 * screen's fields: it shows the suggestion row again and clears both stored coordinates.
 */
package com.aldarex.smartlife.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * An edited address is not located yet: the search row shows again and the coordinates go back
 * to 0 until the next search finds the place.
 */
class AddressTextWatcher implements TextWatcher {

	final BusinessLocationChoose locationChoose;

	AddressTextWatcher(BusinessLocationChoose locationChoose) {
		this.locationChoose = locationChoose;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Runs after every change, including a setText made in code, so filling the field
	 * programmatically also resets the coordinates.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		locationChoose.suggestionLayout.setVisibility(View.VISIBLE);
		locationChoose.latitude = 0;
		locationChoose.longitude = 0;
	}

}
