/*
 * Closes CommunityStatisticsActivity when the view it is attached to is clicked, by calling finish
 * on it.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class CommunityStatisticsCloseListener implements View.OnClickListener {
    final CommunityStatisticsActivity activity;

    CommunityStatisticsCloseListener(CommunityStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
