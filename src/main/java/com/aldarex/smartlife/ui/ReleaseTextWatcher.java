/*
 * Keeps the send button usable only while the content has non-whitespace text, turning the hint
 * red then and gray otherwise; "   " trims to empty, so send stays disabled. The same check runs
 * in onTextChanged and afterTextChanged. It reads contentEdit rather than the callback arguments,
 * so it reflects that field whichever view it is attached to.
 */
package com.aldarex.smartlife.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.aldarex.smartlife.R;

class ReleaseTextWatcher implements TextWatcher {
	
	final ReleaseActivity activity;
	
	ReleaseTextWatcher(ReleaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 从没有到有的时候，发送按钮变成红色才能点击
		if (activity.contentEdit.getText().toString().trim().length() == 0) {
			activity.sendButton.setEnabled(false);
			activity.hintView.setTextColor(activity.getResources().getColor(R.color.textgray));
		} else if (activity.contentEdit.getText().toString().trim().length() > 0) {
			activity.sendButton.setEnabled(true);
			activity.hintView.setTextColor(activity.getResources().getColor(R.color.top_red));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.contentEdit.getText().toString().trim().length() == 0) {
			activity.sendButton.setEnabled(false);
			activity.hintView.setTextColor(activity.getResources().getColor(R.color.textgray));
		} else if (activity.contentEdit.getText().toString().trim().length() > 0) {
			activity.sendButton.setEnabled(true);
			activity.hintView.setTextColor(activity.getResources().getColor(R.color.top_red));
		}
	}
}
