/*
 * Opens BusinessServiceActivity for the tapped kind, passing type "item", the kind's name as
 * topname and its id, with push-left animations. position indexes kindItems directly, matching
 * KindGridAdapter's one cell per item.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class KindItemClickListener implements AdapterView.OnItemClickListener {

    final BusinessKindActivity activity;

    KindItemClickListener(BusinessKindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
            long arg3) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "item");
        bundle.putString("topname", activity.kindItems.get(position).getName());
        bundle.putInt("id", activity.kindItems.get(position).getId());
        activity.settings.startActivityWithBundleAnim(activity, BusinessServiceActivity.class,
                bundle, R.anim.push_left_in, R.anim.push_left_out);
    }

}
