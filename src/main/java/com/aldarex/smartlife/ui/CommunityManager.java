/*
 * Shows the current community's page: its name, head count, popularity index, announcement and
 * activity counts, and either the manager's card or an entry for applying to be manager. onCreate
 * posts one request to the user-info URL with this activity as listener. onResult passes the JSON
 * to processUserInfo, which stores user fields in preferences and then hands the same text to
 * processCommunityInfo to fill views and store community fields. onResume first paints from
 * preferences, so cached values show until the response overwrites them. Clicks lead to login, the
 * manager application, community switching, the manager's profile or an intro popup.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.util.FormatUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunityManager extends DialogBaseActivity implements View.OnClickListener, ResultListener {
	private RelativeLayout applyLayout, chooseCommunityLayout, userLayout, managerSection; // 申请，切换小区，用户信息布局，申请管家布局
	private TextView communityView, indexView, contactView, communityNumView, applyText, announcementCountView, activityCountView, managerName; // 小区名，指数，了解，人数，申请状态，公告数，活动数，管家名
	private LinearLayout managerLayout;
	private CircleImageView managerLogo;

	/**
	 * Avatar image options: the icon drawable covers loading, an empty URI and failure. Images are
	 * cached in memory and on disk and decoded as RGB_565, two bytes per pixel with no alpha.
	 */
	private DisplayImageOptions displayOptions;

	/**
	 * Set only from the first entry of the response's managers array, so it stays null until a
	 * response with hasManager true arrives. It is sent as the "id" extra when the profile area is
	 * tapped.
	 */
	private String managerId;

	/**
	 * Set when the user taps to switch community; while it is true, onResume posts the user-info
	 * request again. Nothing in this class sets it back to false.
	 */
	private boolean communityChanged = false; // 小区改变标志

	/**
	 * Built in onCreate by joining net_head and net_index_userinfo, before any request is posted;
	 * both onCreate and onResume post to it.
	 */
	private String userInfoUrl = null;

	/**
	 * Changes the opacity of the given activity's whole window, from 0 for transparent to 1 for
	 * opaque. The attributes object has to be passed back through setAttributes before the change
	 * applies.
	 */
	void setWindowAlpha(Activity context, float alpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = alpha;
		context.getWindow().setAttributes(lp);
	}

	@Override
	public void onResult(String result, String error) {
		// The loading dialog closes on success and on failure alike.
		dismissLoading();
		if (result != null) {
			processUserInfo(result);
		} else {
			// A null result means the request failed, so the apply section is hidden and no apply
			// entry is left showing.
			if (managerSection.getVisibility() == View.VISIBLE) {
				managerSection.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads content.user and writes its logo, id, mobile, isManager flag and nickname into the
	 * PersionalInfo preference file. org.json getters throw on a missing key, so the first absent
	 * field stops the remaining writes. The exception is caught, and the community part still runs
	 * on the same text.
	 */
	private void processUserInfo(String result) {
		Logger.error("login", result);
		try {
			JSONObject resultObj = new JSONObject(result);
			JSONObject contentObj = resultObj.getJSONObject("content");
			JSONObject userObj = contentObj.getJSONObject("user");
			String logoUrl = userObj.getString("logo");
			PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_logoUrl), logoUrl);
			String nickName = userObj.getString("nickname");
			PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_user_id), userObj.getString("id"));
			PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_phone), userObj.getString("mobile"));
			boolean isManager = userObj.getBoolean("isManager");
			PreferenceHelper.getInstance().putBoolean(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_communityManager), isManager);
			if (nickName != null) {
				PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_nickname), nickName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when user parsing failed, because the community block is parsed on its own.
		processCommunityInfo(result);
	}

	/**
	 * Fills the community views from content. One try covers the whole parse, so every field after
	 * a missing key stays null and falls to the defaults below: the announcement text becomes the
	 * no-announcement message and the neighbor count becomes "1".
	 */
	private void processCommunityInfo(String result) {
		String communityId = null;
		String douzi = null;
		String announcementInfo = null;
		String neighborCount = null;
		String index = null;
		String gonggaoupdateTime = null;
		String gonggaoNum = null;
		String huodongNum = null;
		String announcementId = null;
		try {
			JSONObject resultObj = new JSONObject(result);
			JSONObject contentObj = resultObj.getJSONObject("content");
			JSONObject communityObj = contentObj.getJSONObject("community");
			// communityId holds the "lat" value and douzi holds the "lng" value; both are joined
			// below under share_communityLoc.
			communityId = communityObj.getString("lat");
			douzi = communityObj.getString("lng");
			boolean hasManager = communityObj.getBoolean("hasManager");
			// With a manager, the apply section is hidden and the manager card is shown; without
			// one, the reverse.
			if (hasManager) {
				managerSection.setVisibility(View.GONE);
				managerLayout.setVisibility(View.VISIBLE);
				// 有管家信息
				JSONObject contentObj1 = new JSONObject(result).getJSONObject("content");
				JSONArray managerArray = contentObj1.getJSONArray("managers");
				// Only the first manager in the array is displayed.
				JSONObject managerObj = managerArray.optJSONObject(0);
				managerId = managerObj.getString("id");
				String managerName = managerObj.getString("nickname");
				String manamgerLogoUrl = managerObj.getString("logo");
				this.managerName.setText(managerName);
				imageLoader.displayImage(manamgerLogoUrl, managerLogo, displayOptions);
			} else {
				managerSection.setVisibility(View.VISIBLE);
				managerLayout.setVisibility(View.GONE);
			}

			PreferenceHelper.getInstance().putBoolean(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_hasManager), hasManager);
			// Stored as "lat,lng"; for example, lat "30.5" and lng "114.3" are saved as
			// "30.5,114.3".
			PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_communityLoc), new StringBuilder(String.valueOf(communityId)).append(",").append(douzi).toString());

			// getString gives the text "null" for a JSON null and the JSON text for an object, so
			// the check below tells a real announcement object apart from a null one.
			String announcement = new JSONObject(result).getJSONObject("content").getString("announcement");
			Logger.error("jobau", announcement + "```");
			if ((announcement != null) && (!announcement.equals("null"))) {
				JSONObject anInfo = new JSONObject(result).getJSONObject("content").getJSONObject("announcement");
				announcementInfo = anInfo.getString("title");
				gonggaoupdateTime = anInfo.getString("createTime");
				announcementId = anInfo.getString("id");
				PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_ann_id), announcementId);
			} else {
				announcementInfo = null;
				gonggaoupdateTime = null;
			}
			// These reads come after the announcement block, so a malformed announcement leaves
			// all four values null.
			neighborCount = new JSONObject(result).getJSONObject("content").getString("neighborCount");// 获取本小区人数
			index = new JSONObject(result).getJSONObject("content").getString("popularity");// 本小区指数
			gonggaoNum = new JSONObject(result).getJSONObject("content").getString("announcementCount");
			huodongNum = new JSONObject(result).getJSONObject("content").getString("activityCount");// 活动数量
			PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_community_popularity), index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (announcementInfo == null) {
			announcementInfo = "本小区暂无公告信息";
		}
		// Stored even when it holds the default message, which replaces any earlier announcement
		// text.
		PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_index_gonggaoinfo), announcementInfo);
		Logger.error("本小区已有····", new StringBuilder(String.valueOf(neighborCount)).append("````人").toString());
		// A missing count is stored and shown as "1".
		if (neighborCount == null) {
			neighborCount = "1";
		}
		PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_index_commPeoNum), neighborCount);
		// The views are read back from preferences, not from the local variables, and the
		// community name comes only from preferences. Popularity falls back to the people count:
		// with no stored popularity and a count of "1", the index view shows "1".
		String community = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_community), "");
		String commpeopleNum = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_index_commPeoNum), "1");
		String zhishu = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_community_popularity), commpeopleNum);
		communityView.setText(community);
		communityNumView.setText(commpeopleNum);
		indexView.setText(zhishu);
		// The announcement and activity counts get no default, so if parsing stopped before them,
		// these views receive null, which a TextView shows as empty.
		announcementCountView.setText(gonggaoNum);// 公告数量
		activityCountView.setText(huodongNum);
		// createTime must be a numeric string of epoch milliseconds for parseLong. It is formatted
		// in the device's default time zone, then passed through FormatUtils.formatRelativeTime
		// before being stored.
		if (gonggaoupdateTime != null) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long date = Long.parseLong(gonggaoupdateTime);
			gonggaoupdateTime = f.format(new Date(date));
			PreferenceHelper.getInstance().putString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_index_gonggaoUpdateTime), FormatUtils.formatRelativeTime(gonggaoupdateTime));
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.manager_back: // 返回
			finish();
			break;
		case R.id.manager_shenqingRela: // 申请
			// onResume sets this label from the share_community_shenqing preference; when it is
			// set, a tap only shows a toast.
			if (applyText.getText().toString().equals("已申请")) {
				CustomToast.showToast(getApplicationContext(), "您已经申请过了");
			} else {
				// Without a login cookie, the login screen slides in from the bottom instead of
				// the application form.
				if (!useCookie) {// 先判断有没有登录
					settings.startActivity(this, LoginActivity.class);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
				} else {
					settings.startActivity(this, ManagerApplyActivity.class);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
			break;
		case R.id.manager_choosecommunity: // 切换小区
			// Sets the flag that onResume checks, passes "from" as false to the locating screen,
			// and finishes this activity after starting it.
			communityChanged = true;
			Bundle bundle = new Bundle();
			bundle.putBoolean("from", false);
			settings.startActivityWithBundle(this, LocatingCommunityActivity.class, bundle);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.manager_rlayout: // 信息部分
			intent = new Intent(CommunityManager.this, UserPersionActivity.class);
			// managerId is still null if no manager data has loaded; "type" is passed as "other"
			// with it.
			intent.putExtra("id", managerId);
			intent.putExtra("type", "other");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.manager_liaojie: // 了解
			// The popup gets this activity in all three constructor slots and gets a dismiss
			// listener built from it. It is centred over the communitymain view.
			ManagerIntroPopup myPopWindow = new ManagerIntroPopup(CommunityManager.this, CommunityManager.this, CommunityManager.this);
			myPopWindow.setOnDismissListener(new ManagerPopupDismissListener(this));
			myPopWindow.showAtLocation((View) findViewById(R.id.communitymain), Gravity.CENTER, 0, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communitymanager);

		// The request URL is net_head followed by net_index_userinfo.
		userInfoUrl = new StringBuilder(String.valueOf(getResources().getString(R.string.net_head))).append(getResources().getString(R.string.net_index_userinfo)).toString();

		applyLayout = (RelativeLayout) findViewById(R.id.manager_shenqingRela);
		chooseCommunityLayout = (RelativeLayout) findViewById(R.id.manager_choosecommunity);
		userLayout = (RelativeLayout) findViewById(R.id.manager_rlayout);
		communityView = (TextView) findViewById(R.id.manager_community);
		communityNumView = (TextView) findViewById(R.id.manager_comNum);
		indexView = (TextView) findViewById(R.id.manager_zhishu);
		contactView = (TextView) findViewById(R.id.manager_liaojie);
		applyText = (TextView) findViewById(R.id.manager_shenqingText);
		managerSection = (RelativeLayout) findViewById(R.id.manmager_is);
		managerLayout = (LinearLayout) findViewById(R.id.manager_manager);
		announcementCountView = (TextView) findViewById(R.id.manager_gonggaoNum);
		activityCountView = (TextView) findViewById(R.id.manager_huodongNum);
		managerName = (TextView) findViewById(R.id.manager_managerName);
		managerLogo = (CircleImageView) findViewById(R.id.manager_logo);

		findViewById(R.id.manager_back).setOnClickListener(this);
		applyLayout.setOnClickListener(this);
		chooseCommunityLayout.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		contactView.setOnClickListener(this);

		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon).showImageForEmptyUri(R.drawable.icon).showImageOnFail(R.drawable.icon).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Every view is bound above before the request goes out, because onResult writes to those
		// views.
		showLoading("正在加载");
		// The apply section stays hidden until the response decides which section to show.
		managerSection.setVisibility(View.GONE);
		// The listener is registered for this URL before posting, so the reply reaches onResult.
		// An auth header is added only when credentialType is set.
		httpClient.setListener((ResultListener) this, userInfoUrl);
		if (credentialType != null)
			httpClient.addHeader(credentialType, credentialValue);
		httpClient.postWithDefaults(getApplicationContext(), userInfoUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 判断本小区有没有管家
		boolean hasManager = PreferenceHelper.getInstance().getBoolean(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_hasManager), false);
		if (!hasManager) {
			managerSection.setVisibility(View.VISIBLE);// 显示申请
			managerLayout.setVisibility(View.GONE);
		} else {
			managerSection.setVisibility(View.GONE);
			managerLayout.setVisibility(View.VISIBLE);// 隐藏申请，显示信息
		}
		// 判断是否申请过
		if (PreferenceHelper.getInstance().getBoolean(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_community_shenqing), false)) {
			applyText.setText("已申请");
			managerSection.setVisibility(View.VISIBLE);
		}
		// Posts the same request as onCreate, hiding the apply section until the reply arrives.
		if (communityChanged) {
			// 刷新当前小区信息
			managerSection.setVisibility(View.GONE);
			httpClient.setListener((ResultListener) this, userInfoUrl);
			if (credentialType != null)
				httpClient.addHeader(credentialType, credentialValue);
			httpClient.postWithDefaults(getApplicationContext(), userInfoUrl);
		}
		// 显示小区信息
		String community = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_community), "");
		String commpeopleNum = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_index_commPeoNum), "1");
		String zhishu = PreferenceHelper.getInstance().getString(getApplicationContext(), getResources().getString(R.string.share_xiaoqu), getResources().getString(R.string.share_community_popularity), commpeopleNum);
		communityView.setText(community);
		communityNumView.setText(commpeopleNum);
		indexView.setText(zhishu);
	}
}
