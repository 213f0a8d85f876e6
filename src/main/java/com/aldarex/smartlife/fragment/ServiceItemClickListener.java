/*
 * When a row in ServiceListFragment is tapped, opens BusinessServiceDetail through the fragment's
 * dataManager with left-push animations. The tapped ItemDetail's type goes into the Bundle as
 * "id".
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ItemDetail;
import com.aldarex.smartlife.ui.BusinessServiceDetail;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {

    final ServiceListFragment fragment;

    ServiceItemClickListener(final ServiceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Bundle b = new Bundle();
        // The row index is position - 1, so position 1 reads items element 0. The value stored
        // under "id" is that item's getType result.
        b.putInt("id", ((ItemDetail) fragment.items
                .get(position - 1)).getType());
        fragment.dataManager.startActivityWithBundleAnim(fragment.getActivity(),
                BusinessServiceDetail.class, b, R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
