/*
 * Close button on the Weibo login screen; it finishes the activity and leaves any token saved
 * earlier in place.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

/*********************************************************************************************
 * Description：当微博关闭时点击监听器
 *********************************************************************************************/
class WeiboLoginCloseClickListener implements View.OnClickListener {

    final WeiboLoginActivity weiboLoginActivity;

    WeiboLoginCloseClickListener(WeiboLoginActivity weiboLoginActivity) {
        this.weiboLoginActivity = weiboLoginActivity;
    }

    @Override
    public void onClick(View v) {
        weiboLoginActivity.finish();
    }
}
