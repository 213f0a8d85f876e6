/*
 * Opens the detail screen for one child row of the pending-order list. On click it looks up the
 * ActivityInfo at the stored positions in the fragment's orderMap, puts its getName() under
 * "number" in a Bundle and starts BusinessOrederDetailActivity with push-left animations through
 * the fragment's dataManager.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityInfo;
import com.aldarex.smartlife.ui.BusinessOrederDetailActivity;
import com.aldarex.smartlife.util.Logger;

import java.util.List;

class OrderItemClickListener3 implements View.OnClickListener {
    final OrderExpandableAdapter2 adapter;
    /**
     * The positions are fixed when the row is bound but resolved only on click, so they index
     * whatever orderMap holds at that moment.
     */
    private final int groupPosition;
    private final int childPosition;

    OrderItemClickListener3(OrderExpandableAdapter2 orderExpandableAdapter2, int groupp, int childp) {

        adapter = orderExpandableAdapter2;
        groupPosition = groupp;
        childPosition = childp;
    }

    @Override
    public void onClick(View v) {

        Bundle bundle = new Bundle();
        bundle.putString("number", ((ActivityInfo) ((List) ((OrderExpandableAdapter2) adapter).fragment.orderMap.get(groupPosition)).get(childPosition)).getName());
        Logger.error("numberi", ((ActivityInfo) ((List) ((OrderExpandableAdapter2) adapter).fragment.orderMap.get(groupPosition)).get(childPosition)).getName());
        ((OrderExpandableAdapter2) adapter).fragment.dataManager.startActivityWithBundleAnim(((OrderExpandableAdapter2) adapter).fragment.getActivity(), BusinessOrederDetailActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out);
    }
}
