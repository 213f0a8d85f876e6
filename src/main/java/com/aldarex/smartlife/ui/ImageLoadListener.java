/*
 * Universal Image Loader callbacks for ImageItemActivity. On success the progress bar is hidden
 * and the image view shown. On failure only a toast appears, so the progress bar stays visible and
 * the image view is left as it was. Start and cancel do nothing.
 */
package com.aldarex.smartlife.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.aldarex.smartlife.widget.CustomToast;

class ImageLoadListener implements ImageLoadingListener {
    final ImageItemActivity activity;

    ImageLoadListener(ImageItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        CustomToast.showToast(activity.getApplicationContext(), "图片加载失败");

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        activity.progressBar.setVisibility(View.GONE);
        activity.imageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}
