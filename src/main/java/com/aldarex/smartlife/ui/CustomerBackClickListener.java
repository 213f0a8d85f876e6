/*
 * Click handler that finishes BusinessCustomersManagment; the clicked view is ignored.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class CustomerBackClickListener implements View.OnClickListener {

    final BusinessCustomersManagment activity;

    CustomerBackClickListener(BusinessCustomersManagment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }

}
