/*
 * Closes FindActivity by calling finish when the view it is attached to is clicked.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class FindCloseListener implements View.OnClickListener {
    final FindActivity activity;

    FindCloseListener(FindActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
