/*
 * Share screen that reads the stored invite code, builds one invite sentence, and sends it either
 * as a Weibo status through a plain HTTP post or as a QQ share. The Weibo button has two routes: a
 * bound account with a saved token posts at once, otherwise SSO authorization runs and its
 * listener later calls shareToWeibo with the new token. Authorization results come back through
 * onActivityResult, which must hand them to the SsoHandler for that flow to finish.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

/**
 * Invites neighbours with the user's invite code, by a Weibo post or a QQ share.
 */
public class InviteActivity extends DialogBaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView inviteCodeText;
	private RelativeLayout weiboButton, qqButton;
	private String inviteCode;
	private String inviteText;
	/**
	 * The weibo_statuses resource plus "/update.json", used as the status-update endpoint.
	 */
	String updateStatusUrl;

	WeiboAuth weiboAuth;
	SsoHandler ssoHandler;
	Oauth2AccessToken weiboToken;
	Tencent tencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite);
		backButton = (ImageView) findViewById(R.id.invite_back);
		inviteCodeText = (TextView) findViewById(R.id.invite_code);
		weiboButton = (RelativeLayout) findViewById(R.id.invite_weibo);
		qqButton = (RelativeLayout) findViewById(R.id.invite_qq);
		backButton.setOnClickListener(this);
		weiboButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);

		// The empty default means a user with no saved code gets an invite sentence that ends with
		// no code.
		inviteCode = PreferenceHelper.getInstance().getString(getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_invi_code), "");
		inviteCodeText.setText(inviteCode);
		inviteText = "邀请你加入我们小区的邻里圈，注册时填写我的邀请码：" + inviteCode;
		updateStatusUrl = getResources().getString(R.string.weibo_statuses) + "/update.json";

		// The scope string lists the Weibo permissions requested during authorization.
		weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.weibo.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Created once per screen and reused for every QQ share.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ssoHandler stays null until the Weibo button starts authorization, so until then results
		// go only to super.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Posts the invite text as a Weibo status; InviteResponseHandler reports the result.
	 */
	final void shareToWeibo(String token) {
		RequestParams params = new RequestParams();
		params.put("status", inviteText);
		params.put("access_token", token);
		// A fresh AsyncHttpClient is created for each share, so no header or listener set on any
		// other client goes with this request.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(updateStatusUrl, params, new InviteResponseHandler(this));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == weiboButton) {
			// With a bound account the stored token is used; otherwise SSO runs first and
			// WeiboInviteAuthListener shares once the token arrives.
			boolean bindState = PreferenceHelper.getInstance().getBoolean(
					getApplicationContext(),
					getResources().getString(R.string.app_public),
					getResources().getString(R.string.weibo_bind_state), false);
			String accessToken = PreferenceHelper.getInstance().getString(
					getApplicationContext(),
					getResources().getString(R.string.app_public),
					getResources().getString(R.string.weibo_token), "");
			// Both conditions are needed: a bound state with an empty token, or a token without
			// the bound state, still goes through SSO.
			if (bindState && accessToken.length() > 0) {
				shareToWeibo(accessToken);
			} else {
				// Each tap makes a new handler that replaces the previous one, and
				// onActivityResult forwards to whichever is current.
				ssoHandler = new SsoHandler(InviteActivity.this, weiboAuth);
				ssoHandler.authorize(new WeiboInviteAuthListener(this));
			}
		} else if (v == qqButton) {
			Bundle params = new Bundle();
			params.putInt("req_type", 1);
			// Title and summary carry the code and the full invite sentence; QqShareListener
			// receives the share outcome.
			params.putString("title", "邀请码：" + inviteCode);
			params.putString("summary", inviteText);
			tencent.shareToQQ(this, params, new QqShareListener(this));
		}
	}
}
