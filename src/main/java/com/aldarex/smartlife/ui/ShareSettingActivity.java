/*
 * Weibo sharing settings: onCreate creates a WeiboAuth with an app key, a callback URL and a
 * comma-separated scope list. It then shows the bind check box from the stored weibo_bind_state
 * flag and hands later changes to WeiboBindCheckedListener. Results of the single sign-on activity
 * come back through onActivityResult and go to ssoHandler when one is set.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

public class ShareSettingActivity extends DialogBaseActivity implements
		View.OnClickListener{
	WeiboAuth weiboAuth;
	CheckBox weiboCheckBox;
	SsoHandler ssoHandler;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ssoHandler is not set in this class. While it is null, only the super call handles the
		// result.
		if(ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_setting_back:
			this.finish();
			break;

		}

	}
	Oauth2AccessToken accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The scopes are joined into one string with commas and no spaces.
		weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://www.weibo.com",
				"email," + "direct_messages_read," + "direct_messages_write,"
						+ "friendships_groups_read,"
						+ "friendships_groups_write,"
						+ "statuses_to_me_read," + "follow_app_official_microblog,"
						+"invitation_write");
		this.setContentView(R.layout.share_setting);
		this.findViewById(R.id.share_setting_back).setOnClickListener(this);
		
		weiboCheckBox = (CheckBox) this.findViewById(R.id.share_setting_weibo);
		boolean pushStatus = PreferenceHelper.getInstance().getBoolean
				(getApplicationContext(), 
				getResources().getString(R.string.app_public), 
				getResources().getString(R.string.weibo_bind_state), false);
		// The stored value, false when absent, is applied before the listener is attached.
		// Restoring it therefore does not call WeiboBindCheckedListener.
		weiboCheckBox.setChecked(pushStatus);
		weiboCheckBox.setOnCheckedChangeListener(new WeiboBindCheckedListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
