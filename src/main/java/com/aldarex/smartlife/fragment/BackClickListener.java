/*
 * Closes the UserPersionActivity by calling finish on it when the attached view is clicked.
 */
package com.aldarex.smartlife.fragment;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final UserPersionActivity activity;

    BackClickListener(final UserPersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
