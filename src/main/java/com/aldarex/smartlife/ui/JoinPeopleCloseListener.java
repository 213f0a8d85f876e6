/*
 * Closes JoinPeopleActivity by calling finish when the view it is attached to is clicked.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class JoinPeopleCloseListener implements View.OnClickListener {
    final JoinPeopleActivity activity;

    JoinPeopleCloseListener(JoinPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
