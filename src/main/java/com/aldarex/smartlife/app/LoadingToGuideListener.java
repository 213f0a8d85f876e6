/*
 * When its fade ends, opens AppGuideActivity with the "appguide" extra set to false and finishes
 * the LoadingActivity it was built with. Unlike CookieToGuideListener, it holds that activity
 * directly rather than through a handler.
 */
package com.aldarex.smartlife.app;

import android.content.Intent;
import android.view.animation.Animation;

class LoadingToGuideListener implements Animation.AnimationListener {

    final LoadingActivity activity;

    LoadingToGuideListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        Intent intent = new Intent(activity.getApplicationContext(), AppGuideActivity.class);
        intent.putExtra("appguide", false);
        activity.startActivity(intent);
        activity.finish();

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
