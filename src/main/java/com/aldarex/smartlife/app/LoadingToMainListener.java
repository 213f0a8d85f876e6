package com.aldarex.smartlife.app;

import android.view.animation.Animation;

import com.aldarex.smartlife.ui.MainTabActivity;

class LoadingToMainListener implements Animation.AnimationListener {

    final LoadingActivity activity;

    LoadingToMainListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Opens the main tab, registers for push with the push manager, and only then finishes
     * LoadingActivity.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.settings.startActivity(activity,
                MainTabActivity.class);
        activity.registerPush(activity.pushManager);
        activity.finish();
    }

}
