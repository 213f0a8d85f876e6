/*
 * Every message, whatever its content, refreshes ChatActivity's message list and scrolls it to the
 * last row.
 */
package com.aldarex.smartlife.chat;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final ChatActivity activity;

	MessageHandler(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.messageAdapter.notifyDataSetChanged();
		activity.listView.setSelection(activity.listView.getCount() - 1);
	}
}
