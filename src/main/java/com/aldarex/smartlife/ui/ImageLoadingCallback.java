/*
 * Image loader listener on MyActivity whose only action is the fallback on failure; start,
 * completion and cancel do nothing, so a cancelled load leaves whatever the view already shows.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * Avatar load from the saved URL on the me tab. When it fails, the locally saved avatar file is
 * shown instead.
 */
class ImageLoadingCallback implements ImageLoadingListener {
    final MyActivity activity;

    ImageLoadingCallback(MyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // Neither the URL nor FailReason is inspected, so every kind of failure leads to the same
        // fallback.
        activity.showLocalAvatar();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}
