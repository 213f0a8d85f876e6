/*
 * Runnable that fetches the image at url, decodes it into a Drawable and posts it as message.obj
 * to the activity's handler, which then shows it. Any exception, such as a malformed URL or a
 * network error, is printed and no message is sent.
 */
package com.aldarex.smartlife.ui;

import android.graphics.drawable.Drawable;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

class ImageDownloadTask implements Runnable {
    final CommonDetailImgActivity activity;
    private final String url;

    ImageDownloadTask(CommonDetailImgActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            Drawable drawable = Drawable.createFromStream(
                    (InputStream) new URL(url).getContent(), "src");
            Message message = new Message();
            message.obj = drawable;
            activity.handler.sendMessage(message); // 交给handler在其线程中显示图片
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
