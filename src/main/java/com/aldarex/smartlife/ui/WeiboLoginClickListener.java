/*
 * Login button on the Weibo login screen: it creates an SsoHandler from the activity's weiboAuth
 * and starts authorization with WeiboLoginAuthListener as the callback.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

/*********************************************************************************************
 * Description：当微博登录点击监听器
 *********************************************************************************************/
class WeiboLoginClickListener implements View.OnClickListener {

    final WeiboLoginActivity weiboLoginActivity;

    WeiboLoginClickListener(WeiboLoginActivity weiboLoginActivity) {
        this.weiboLoginActivity = weiboLoginActivity;
    }

    @Override
    public void onClick(View v) {
        // The handler is stored on the activity, and a new one replaces it on each click.
        weiboLoginActivity.ssoHandler = new SsoHandler(weiboLoginActivity, weiboLoginActivity.weiboAuth);
        weiboLoginActivity.ssoHandler.authorize(new WeiboLoginAuthListener(weiboLoginActivity));
    }
}
