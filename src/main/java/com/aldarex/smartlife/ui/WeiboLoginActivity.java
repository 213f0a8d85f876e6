/*
 * Login screen with a cancel row and a Weibo login row, whose clicks go to separate listener
 * classes that are given this activity. onCreate builds the WeiboAuth from an app key, a redirect
 * URL and the "email" scope before it attaches the login listener. onActivityResult passes every
 * result on to ssoHandler whenever that field is set, which the Weibo SDK needs in order to finish
 * single sign-on.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.BaseActivity;

/**
 * Login screen. The clicks are handled by WeiboLoginCloseClickListener and WeiboLoginClickListener.
 */
public class WeiboLoginActivity extends BaseActivity {

	private RelativeLayout cancelButton, weiboButton;
	WeiboAuth weiboAuth;
	Oauth2AccessToken accessToken;
	SsoHandler ssoHandler;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// ssoHandler is never assigned in this class, so while it stays null, results reach only
		// the superclass.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibologin);	
		//始终隐藏软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		cancelButton = (RelativeLayout) findViewById(R.id.login_cancle);
		weiboButton = (RelativeLayout) findViewById(R.id.login_weibo);
		//取消
		
		cancelButton.setOnClickListener(new WeiboLoginCloseClickListener(this));
		//微博登录
		weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.weibo.com", "email");
		// weiboAuth is assigned on the line above, so it is already set by the time the login row
		// can be clicked.
		weiboButton.setOnClickListener(new WeiboLoginClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
