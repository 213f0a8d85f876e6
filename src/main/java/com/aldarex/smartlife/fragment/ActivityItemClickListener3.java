/*
 * Opens the detail screen for a tapped row of the fragment's activity list. The tapped item's id
 * is read from the fragment's shared activityList and put in a Bundle under "id", and the
 * fragment's dataManager then starts AnnouDetailActivity with a push-left transition.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.ui.AnnouDetailActivity;
import com.aldarex.smartlife.util.Logger;

class ActivityItemClickListener3 implements
        AdapterView.OnItemClickListener {

    final ActivityListFragment3 fragment;

    ActivityItemClickListener3(
            final ActivityListFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The list index is position - 1, so tapping position 3 reads element 2; appending ""
        // turns the id into its string form.
        bundle.putString(
                "id",
                (((ActivityItem) fragment.activityList
                        .get(position - 1)).getId())
                        + "");

        Logger.error(
                "id",
                (((ActivityItem) fragment.activityList
                        .get(position - 1)).getId())
                        + "");

        fragment.dataManager.startActivityWithBundle(
                fragment.getActivity(),
                AnnouDetailActivity.class, bundle);
        // Called right after the start request so the push-left pair replaces the default window
        // transition for that change.
        fragment.getActivity().overridePendingTransition(
                R.anim.push_left_in,
                R.anim.push_left_out);

    }
}
