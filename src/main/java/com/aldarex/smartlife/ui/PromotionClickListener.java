/*
 * Handles a tap on the promotion pager: it loads a credential, then opens the current banner's
 * page when a user credential exists and otherwise sends the user to the login screen.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PageState;
import com.aldarex.smartlife.util.PreferenceHelper;

class PromotionClickListener implements OnClickListener{
	final MainCommunityActivity activity;

	PromotionClickListener(MainCommunityActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View arg0) {
		// 点击引导图到广告 推荐详情 
		Logger.error("PagerClick", "onclick--->"+activity.guideViewPager.getCurrentItem());
		// 获取登陆凭证
		final String userInfo = PreferenceHelper.getInstance().getString(
				activity.getApplicationContext(),
				activity.getResources().getString(R.string.PersionalInfo),
				activity.getResources().getString(R.string.share_USER_approve), null);

		// A stored user credential wins; only without one is the app cookie file read, and with
		// neither the activity's previous credential fields are kept.
		if (userInfo != null) {

			this.activity.credentialType = "UserCredentials";
			this.activity.credentialValue = userInfo;
		} else {
			if (activity.fileStorage
					.fileExists("/smartlife/app/cookie.db")) {
				this.activity.cookiePath = activity.fileStorage.readFile("/smartlife/app",
						"cookie.db");
				this.activity.credentialType = "AppCredentials";
				this.activity.credentialValue = activity.cookiePath;
			}
		}
		
		// 跳转到广告推荐详情页
		int currentIndex = activity.guideViewPager.getCurrentItem();
		// 判断是否登录 选择登录
		if ("UserCredentials".equals(this.activity.credentialType)
				&& this.activity.credentialValue != null) {
			// Reached only with type "UserCredentials" and a non-null value; app credentials alone
			// lead to LoginActivity instead.
			Intent promotionIntent = new Intent(
					activity,
					PromotionsActivity.class);
			// The credential is appended as a token query parameter, so url "…/a" becomes
			// "…/a?token=" followed by the value.
			promotionIntent.putExtra("url", activity.bannerItems
					.get(currentIndex).getUrl()+"?token="+this.activity.credentialValue);
			activity.startActivity(promotionIntent);
			PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
			// 日志中不输出登录凭证
			Logger.error("url", activity.bannerItems
					.get(currentIndex).getUrl());
		}else{
			activity.settings.startActivityWithAnim(activity,
					LoginActivity.class, R.anim.push_bottom_in, R.anim.push_bottom_out);
		}

	}
}
