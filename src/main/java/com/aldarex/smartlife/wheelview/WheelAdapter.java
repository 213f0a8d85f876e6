/*
 * Supplies WheelView with its rows from a fixed array of strings. Counting and index checks keep
 * the wheel's lookups from reading outside the array.
 */
package com.aldarex.smartlife.wheelview;

/**
 * The items a wheel shows: a fixed array of texts.
 */
public class WheelAdapter {
	private final String[] items;

	public WheelAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		// A null array behaves as an empty wheel with no items.
		return items == null ? 0 : items.length;
	}

	/**
	 * The text of an item, or null when the index is out of range.
	 */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return items[index];
		}
		return null;
	}
}
