/*
 * Stores one group header's name and its order count for the expandable list; parsePendingOrders
 * fills the count from the length of that group's order array.
 */
package com.aldarex.smartlife.fragment;

class OrderGroup {
	final PendingOrderFragment owner;
    String name;
    int count;

    public OrderGroup(PendingOrderFragment owner, int num, String name) {
    	this.owner = owner;
        count = num;
        this.name = name;
    }

	public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
