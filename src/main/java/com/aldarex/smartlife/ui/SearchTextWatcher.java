/*
 * Keeps the community search in step with the search box. Every edit of the text calls back into
 * LocatingCommunityActivity.searchByKeyword; the two earlier callbacks do nothing.
 */
package com.aldarex.smartlife.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Search box watcher: every change of the text sends a new keyword search.
 */
class SearchTextWatcher implements TextWatcher {
	final LocatingCommunityActivity activity;

	SearchTextWatcher(LocatingCommunityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This fires once per edit, including when the box is cleared, so a new search goes out
		// for every keystroke or paste.
		activity.searchByKeyword();
	}
}
