/*
 * Click handler for a row's delete icon: it keeps the row's position and item id from creation
 * time and, on click, passes both to the supplied ItemDeleteListener.
 */
package com.aldarex.smartlife.adapter;

import android.content.Context;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	Context context;
	int position;
	int itemId;
	ItemDeleteListener listener;

	final DirectoryAdapter owner;

	public DeleteClickListener(DirectoryAdapter owner, Context context, int position, int itemId,
			ItemDeleteListener listener) {

		this.owner = owner;
		this.position = position;
		this.itemId = itemId;
		this.context = context;
		this.listener = listener;

	}

	@Override
	public void onClick(View v) {

		listener.onItemDelete(itemId, position);
	}
}
