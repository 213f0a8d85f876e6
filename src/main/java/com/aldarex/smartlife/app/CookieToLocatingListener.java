/*
 * When the cookie fade ends, opens LocatingCommunityActivity through the activity's settings
 * helper, passing a bundle whose "from" flag is true. It then finishes the loading activity, which
 * the handler supplies. The start and repeat events are ignored.
 */
package com.aldarex.smartlife.app;

import android.os.Bundle;
import android.view.animation.Animation;

import com.aldarex.smartlife.ui.LocatingCommunityActivity;

class CookieToLocatingListener implements Animation.AnimationListener {

    final CookieResponseHandler handler;

    CookieToLocatingListener(CookieResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from", true);
        handler.activity.settings.startActivityWithBundle(handler.activity, LocatingCommunityActivity.class,
                bundle);
        handler.activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
