/*
 * When the cookie fade ends, opens AppGuideActivity with the "appguide" extra set to false and
 * finishes the loading activity, which it reaches through the handler's activity field. The start
 * and repeat events are ignored.
 */
package com.aldarex.smartlife.app;

import android.content.Intent;
import android.view.animation.Animation;

class CookieToGuideListener implements Animation.AnimationListener {
    final CookieResponseHandler handler;

    CookieToGuideListener(CookieResponseHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent intent = new Intent(handler.activity.getApplicationContext(), AppGuideActivity.class);
        intent.putExtra("appguide", false);
        handler.activity.startActivity(intent);
        handler.activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
