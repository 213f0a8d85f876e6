/*
 * Closes IntroduceActivity by calling finish when the view it is attached to is clicked.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class IntroduceCloseListener implements View.OnClickListener {
    final IntroduceActivity activity;

    IntroduceCloseListener(IntroduceActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
