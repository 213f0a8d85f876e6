/*
 * Swaps the input's trailing control after every edit: the send layout is shown once the text
 * holds a non-whitespace character, and otherwise the more button comes back.
 */
package com.aldarex.smartlife.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class InputWatcher implements TextWatcher {
	final ChatActivity activity;

	InputWatcher(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// trim() makes text that is only spaces count as empty, so whitespace-only input keeps the
		// send layout hidden.
		if (activity.inputEditText.getText().toString().trim().length() > 0) {// 有输入字符时，显示发送按钮，隐藏更多按钮
			activity.addButton.setVisibility(View.GONE);// 隐藏更多按钮
			activity.sendLayout.setVisibility(View.VISIBLE);// 显示发送按钮
		} else {// 无输入字符时，取反
			activity.addButton.setVisibility(View.VISIBLE);// 显示更多按钮
			activity.sendLayout.setVisibility(View.GONE);// 隐藏发送按钮

		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do Nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Do Nothing
	}
}
