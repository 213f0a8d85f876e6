/*
 * Receives the Drawable posted by ImageDownloadTask and shows its bitmap in the activity's
 * imageView on the handler's thread. Messages with no payload are ignored.
 */
package com.aldarex.smartlife.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

// 异步加载图片
class ImageLoadHandler extends Handler {
    final CommonDetailImgActivity activity;

    ImageLoadHandler(CommonDetailImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {// 此方法在ui线程运行
        if (msg != null && msg.obj != null) {
            Drawable drawable = (Drawable) msg.obj;
            // The payload must be a BitmapDrawable; any other Drawable subclass throws
            // ClassCastException here.
            BitmapDrawable bd = (BitmapDrawable) drawable;
            activity.imageView.setImageBitmap(bd.getBitmap());
        }
        super.handleMessage(msg);
    }
}
