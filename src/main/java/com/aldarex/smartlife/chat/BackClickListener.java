/*
 * Closes the SessionActivity it was built with, by calling finish on it when the attached view is
 * clicked.
 */
package com.aldarex.smartlife.chat;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SessionActivity activity;

    BackClickListener(SessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
