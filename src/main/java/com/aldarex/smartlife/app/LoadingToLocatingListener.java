/*
 * When its fade ends, opens LocatingCommunityActivity through the activity's settings helper,
 * passing a bundle with the "from" flag set to true. It then finishes the LoadingActivity it was
 * built with. The start and repeat events do nothing.
 */
package com.aldarex.smartlife.app;

import android.os.Bundle;
import android.view.animation.Animation;

import com.aldarex.smartlife.ui.LocatingCommunityActivity;

class LoadingToLocatingListener implements Animation.AnimationListener {
    final LoadingActivity activity;

    LoadingToLocatingListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from", true);
        activity.settings.startActivityWithBundle(activity, LocatingCommunityActivity.class,
                bundle);
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
