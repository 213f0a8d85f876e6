/*
 * Closes JoinActivityInput by calling finish when the view it is attached to is clicked.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class JoinInputCloseListener implements View.OnClickListener {
    final JoinActivityInput input;

    JoinInputCloseListener(JoinActivityInput input) {
        this.input = input;
    }


    @Override
    public void onClick(View v) {
        input.finish();
    }
}
