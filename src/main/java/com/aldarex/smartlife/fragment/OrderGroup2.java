/*
 * Holds one group header's name, which is the JSON key from parseOrders, and its order count, both
 * shown in the group row.
 */
package com.aldarex.smartlife.fragment;

class OrderGroup2 {
    final PendingOrderFragment3 fragment;

    String name;
    int count;

    public OrderGroup2(PendingOrderFragment3 pendingOrderFragment, int counts, String names) {
        super();
        fragment = pendingOrderFragment;
        count=counts;
        name=names;


    }

    public String getName() {
        return name;
    }
    public int getCount() {
        return count;
    }
}
