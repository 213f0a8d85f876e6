package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class FindItemClickListener implements AdapterView.OnItemClickListener {
    final FindActivity activity;

    FindItemClickListener(FindActivity activity) {
        this.activity = activity;
    }

    /**
     * position indexes categoryNames directly, so that array must follow the grid's item order. The
     * chosen type is passed under "type".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putString("type", activity.categoryNames[position]);
        activity.settings.startActivityWithBundle(activity, AroundServiceDetailActivity.class, bundle);
        activity.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
