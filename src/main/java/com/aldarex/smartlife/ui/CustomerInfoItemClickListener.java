/*
 * Opens BusinessOrederDetailActivity for a tapped order row on the customer info screen, passing
 * that order's name under the key "number", with push-left animations.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class CustomerInfoItemClickListener implements AdapterView.OnItemClickListener {

    final BusinessCustomersInfoActivity activity;

    CustomerInfoItemClickListener(BusinessCustomersInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg, int position,
            long arg3) {
        Bundle bundle = new Bundle();
        // The list position is one ahead of the orders index, so tapping position 1 reads
        // orders.get(0).
        bundle.putString("number", activity.orders.get(position - 1).getName());
        activity.settings.startActivityWithBundleAnim(activity, BusinessOrederDetailActivity.class,
                bundle, R.anim.push_left_in, R.anim.push_left_out);
    }

}
