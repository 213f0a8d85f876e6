/*
 * Callback that receives a row's item id and list position when deletion is requested.
 */
package com.aldarex.smartlife.adapter;

public interface ItemDeleteListener {
	public void onItemDelete(int itemId, int position);
}
