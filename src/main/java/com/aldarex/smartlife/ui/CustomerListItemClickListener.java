/*
 * Opens BusinessCustomersInfoActivity for a tapped customer row, handing over the customer's id,
 * address, name and logo URL in a bundle, with push-left animations.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class CustomerListItemClickListener implements AdapterView.OnItemClickListener {

    final BusinessCustomersManagment activity;

    CustomerListItemClickListener(BusinessCustomersManagment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        Bundle bundle = new Bundle();
        // The list position is one ahead of the customers index, so position 1 reads
        // customers.get(0); the same offset is used for all four fields.
        bundle.putInt("id", activity.customers.get(position - 1)
                .getCustomerId());
        bundle.putString("address", activity.customers.get(position - 1)
                .getAddress());
        bundle.putString("name", activity.customers.get(position - 1)
                .getName());
        bundle.putString("logo", activity.customers.get(position - 1)
                .getLogoUrl());
        activity.settings.startActivityWithBundleAnim(activity, BusinessCustomersInfoActivity.class,
                bundle, R.anim.push_left_in, R.anim.push_left_out);
    }

}
