/*
 * Drives the personal profile screen: it shows cached user details, badge counts and entry rows,
 * and sends taps to other screens. onCreate binds the views, builds the avatar image options and
 * registers a broadcast receiver. Every onResume then calls updateUserViews, which reads profile
 * values from preferences and asks the server when some are missing. onResume also requests notice
 * counts and sums unread chat sessions from a local file. Server replies come back through
 * onResult, keyed by request URL, or through handleUserInfo; both write preferences and update
 * views, so preferences carry state between these paths and the next resume.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.chat.SessionActivity;
import com.aldarex.smartlife.chat.SessionItem;
import com.aldarex.smartlife.commonview.CircleImageView;
import com.aldarex.smartlife.fragment.MyReleaseFragment;
import com.aldarex.smartlife.util.BitmapUtils;
import com.aldarex.smartlife.util.ChatListJson;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PageState;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Passed as the ResultListener in requestNoticeCount, so the notice-count reply reaches onResult.
 * onResult also holds the branch for the profile check reply.
 */
public class MyActivity extends DialogBaseActivity implements
		View.OnClickListener, ResultListener {
	
	private TextView businessPointView;
	private TextView orderPointView;
	private RelativeLayout releaseLayout;
	private RelativeLayout joinLayout;
	private RelativeLayout collectLayout;
	private RelativeLayout communityLayout;
	private ImageView editButton;
	private ImageView settingsButton;
	private ImageView settingsButton1;
	private RelativeLayout sixinLayout;
	private RelativeLayout tongzhiLayout;
	private LinearLayout loggedInLayout;
	private LinearLayout loggedOutLayout;
	private RelativeLayout loginNowLayout;
	ImageView tongzhiPointView;
	private CircleImageView avatarView;
	TextView sixinPointView;
	private TextView nameText;
	private TextView addressText;
	private TextView communityText;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that registerMessageReceiver
	 * registered.
	 */
	private MyReceptionReceiver receiver;
	private DisplayImageOptions displayOptions;
	/**
	 * Set just before the profile check is posted. onResult compares requestUrl to this field to
	 * choose the profile branch, so it stays null until the first check is sent.
	 */
	String checkMeUrl = null;
	/**
	 * A field rather than a local. onResult resets it to null before each parse, so a failed parse
	 * leaves it null and the avatar is not reloaded.
	 */
	private String logoUrl = null;
	private RelativeLayout neighborLayout;
	private ImageView settingPointView;
	private ImageView settingPointView1;
	/**
	 * Filled in onCreate from the same preference key that holds the user token. It is used only
	 * to build the local avatar file name.
	 */
	private String userId = null;
	RelativeLayout businessLayout;
	private RelativeLayout orderLayout;
	private File userImageFile;
	/**
	 * Stored so onResult can recognise the notice-count reply by its URL.
	 */
	private String noticeCountUrl;
	RelativeLayout managerLayout;
	private TextView inviteCodeText;
	private boolean loaded = false;
	
	/**
	 * Listens for three actions: a new notice, a new private message and a refresh request. It
	 * must run after initViews, because MyReceptionReceiver writes straight into view fields such
	 * as tongzhiPointView.
	 */
	private void registerMessageReceiver() {
		receiver = new MyReceptionReceiver(this);
		IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction("youhaveameassage");
		receiverFilter.addAction("youhaveasixin");
		receiverFilter.addAction("refresh");
		registerReceiver(receiver, receiverFilter);
	}

	/**
	 * Parses a user-info reply shaped as content.user plus content.inviteCode and stores each
	 * value in the PersionalInfo preferences. Keys are read and stored in order, and a missing key
	 * throws into the catch, so earlier values are saved and later ones are not. For example, a
	 * reply lacking hasShop still saves the logo, invite code, id, mobile, manager flag and
	 * nickname, but leaves the shop flag and business row untouched.
	 */
	final void handleUserInfo(String result) {
		Logger.error("login", result);

		try {

			JSONObject jsonObject = new JSONObject(result);
			jsonObject = jsonObject.getJSONObject("content");

			jsonObject = jsonObject.getJSONObject("user");
			String logoUrl = jsonObject.getString("logo");

			PreferenceHelper.getInstance().putString(getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_logoUrl), logoUrl);

			String nickName = jsonObject.getString("nickname");

			// The invite code sits beside user under content, so the raw text is parsed again from
			// the top instead of being read from the user object.
			String code = (new JSONObject(result))
					.getJSONObject("content").getString("inviteCode");
			inviteCodeText.setText("我的邀请码：" + code);

			PreferenceHelper.getInstance().putString(getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_invi_code), code);


			PreferenceHelper.getInstance().putString(getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_user_id), jsonObject.getString("id"));
			PreferenceHelper.getInstance().putString(getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_phone),jsonObject.getString("mobile"));


			boolean isManger = jsonObject.getBoolean("isManager");
			Logger.error("ismanager", isManger + "");

			PreferenceHelper.getInstance().putBoolean(getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_communityManager),
					isManger);

			// Only ever reveals the manager row here. Hiding it is left to updateUserViews and the
			// refresh broadcast.
			if (isManger) {
				managerLayout.setVisibility(View.VISIBLE);
			}

			if (nickName != null) {
				PreferenceHelper.getInstance().putString(
						getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_nickname),
						nickName);
			}

			boolean hasshop = jsonObject.getBoolean("hasShop");
			PreferenceHelper.getInstance().putBoolean(getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_mybusiness_status),
					hasshop);

			// Like the manager row, the business row is only shown here, never hidden.
			if (hasshop) {
				businessLayout.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Binds every view field and sends all taps to onClick. It must run after setContentView and
	 * before anything reads the fields, because updateUserViews, onResult and the receiver all
	 * assume they are non-null.
	 */
	private void initViews() {

		editButton = (ImageView) findViewById(R.id.my_bianji);
		settingsButton = (ImageView) findViewById(R.id.my_setting);
		settingsButton1 = (ImageView) findViewById(R.id.my_setting1);

		avatarView = (CircleImageView) findViewById(R.id.my_icon);

		tongzhiPointView = (ImageView) findViewById(R.id.tongzhi_point);
		sixinPointView = (TextView) findViewById(R.id.sixin_point);
		businessPointView = (TextView) findViewById(R.id.my_business_point);
		orderPointView = (TextView) findViewById(R.id.my_order_point);
		nameText = (TextView) findViewById(R.id.my_name);
		addressText = (TextView) findViewById(R.id.my_address);
		sixinLayout = (RelativeLayout) findViewById(R.id.main_rela_sixin);
		tongzhiLayout = (RelativeLayout) findViewById(R.id.main_rela_tongzhi);
		communityText = (TextView) findViewById(R.id.text_xiaoqu);

		joinLayout = (RelativeLayout) findViewById(R.id.main_my_canyu);
		releaseLayout = (RelativeLayout) findViewById(R.id.main_my_fabu);

		neighborLayout = (RelativeLayout) findViewById(R.id.main_my_linju);

		collectLayout = (RelativeLayout) findViewById(R.id.main_my_shoucang);
		communityLayout = (RelativeLayout) findViewById(R.id.main_my_xiaoqu);

		managerLayout = (RelativeLayout) findViewById(R.id.main_my_xiaoquManager);

		loggedInLayout = (LinearLayout) findViewById(R.id.linear_islogin);
		loggedOutLayout = (LinearLayout) findViewById(R.id.linear_unlogin);
		loginNowLayout = (RelativeLayout) findViewById(R.id.my_login_now);

		settingPointView = (ImageView) findViewById(R.id.setting_point);
		settingPointView1 = (ImageView) findViewById(R.id.setting_point1);

		businessLayout = (RelativeLayout) findViewById(R.id.main_my_business);
		orderLayout = (RelativeLayout) findViewById(R.id.main_my_order);

		inviteCodeText = (TextView) findViewById(R.id.my_invite_Code);

		managerLayout.setOnClickListener(this);
		businessLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);

		loginNowLayout.setOnClickListener(this);
		editButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		settingsButton1.setOnClickListener(this);

		joinLayout.setOnClickListener(this);
		releaseLayout.setOnClickListener(this);

		neighborLayout.setOnClickListener(this);

		collectLayout.setOnClickListener(this);
		communityLayout.setOnClickListener(this);
		sixinLayout.setOnClickListener(this);
		tongzhiLayout.setOnClickListener(this);

		avatarView.setOnClickListener(this);
		nameText.setOnClickListener(this);

	}
	
	/**
	 * Builds the notice-count URL, keeps it in noticeCountUrl so the reply can be matched, and
	 * posts it with whatever credential header credentialType and credentialValue hold at that
	 * moment.
	 */
	private void requestNoticeCount() {

		noticeCountUrl = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_notice_number);

		// The listener and URL are registered before the post so the reply is routed to onResult.
		httpClient.setListener((ResultListener) this, noticeCountUrl);
		httpClient.addHeader(credentialType, credentialValue);
		httpClient.postWithDefaults(getApplicationContext(), noticeCountUrl);

	}

	/**
	 * Redraws the profile area from preferences. When useCookie is true it shows the logged-in
	 * layout, fills the invite code, role rows, name and community, and then either asks the
	 * server for the profile or shows the avatar. When useCookie is false it hides both role rows
	 * and swaps to the logged-out layout.
	 */
	private void updateUserViews() {

		if (useCookie) {

			String code = PreferenceHelper.getInstance().getString(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_invi_code), null);
			// No cached invite code means no user-info reply has been stored yet, so the full user
			// info is loaded. That call shows a loading dialog.
			if (code == null) {
				loadUserInfo();
			} else {

				inviteCodeText.setText("我的邀请码：" + code);
			}
			
			boolean ismanager = PreferenceHelper.getInstance().getBoolean(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_communityManager),
					false);

			// Both role rows are set explicitly in each direction here, which undoes a row left
			// visible by an earlier reply.
			if (ismanager) {
				managerLayout.setVisibility(View.VISIBLE);
			} else {
				managerLayout.setVisibility(View.GONE);
			}

			boolean hasshop = PreferenceHelper.getInstance().getBoolean(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_mybusiness_status),
					false);

			if (hasshop) {

				businessLayout.setVisibility(View.VISIBLE);
			} else {
				businessLayout.setVisibility(View.GONE);
			}

			String name = PreferenceHelper.getInstance().getString(
					getApplicationContext(),
					getResources().getString(R.string.PersionalInfo),
					getResources().getString(R.string.share_nickname), "");
			// The community name lives in the share_xiaoqu preference file, not PersionalInfo.
			// onResult writes to the same place.
			String community = PreferenceHelper.getInstance().getString(
					getApplicationContext(), getResources().getString(R.string.share_xiaoqu),
					getResources().getString(R.string.share_community), "");
			String phone = PreferenceHelper.getInstance().getString(
					getApplicationContext(), getResources().getString(R.string.PersionalInfo), getResources().getString(R.string.share_phone), "");

			nameText.setText(name);
			communityText.setText(community);
			addressText.setText(community);

			loggedInLayout.setVisibility(View.VISIBLE);
			loggedOutLayout.setVisibility(View.GONE);

			// Any empty value triggers the check. For example, a name "Li" with an empty community
			// and a stored phone gives judge true, so the request below is sent.
			boolean judgeName = name.equals("");
			boolean judge = community.equals("");
			boolean judgePhone =phone.equals("");

			// Any missing profile field: fetch it from the server
			if (judgeName || judge || judgePhone) {
				checkMeUrl = getResources().getString(R.string.net_head)
						+ getResources().getString(R.string.net_checkme);

				String token = PreferenceHelper.getInstance().getString(
						getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_USER_approve),
						null);
				// A stored user token wins; otherwise the cookie file, if it exists, is sent as
				// app credentials. With neither, the header uses whatever the two credential
				// fields already held.
				if (token != null) {
					credentialType = "UserCredentials";
					credentialValue = token;

				} else {
					if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
						cookiePath = fileStorage.readFile(
								"/smartlife/app",
								"cookie.db");
						credentialType = "AppCredentials";
						credentialValue = cookiePath;
					}
				}

				httpClient.addHeader(credentialType, credentialValue);
				httpClient.post(checkMeUrl, new ActivityDataHandler(this));

			} else {
				// All three fields are cached, so no request is made. The avatar comes from the
				// stored logo URL, or from the local image file when no URL was ever saved.
				String avatarUrl = PreferenceHelper.getInstance().getString(
						getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_logoUrl), null);
				if (avatarUrl != null) {
					imageLoader
							.displayImage(avatarUrl, avatarView,
									displayOptions,
									new ImageLoadingCallback(this));
				} else {
					showLocalAvatar();
				}

			}

		} else {

			businessLayout.setVisibility(View.GONE);
			managerLayout.setVisibility(View.GONE);

			// The visibility checks only change a layout that is in the wrong state.
			if (loggedInLayout.getVisibility() == View.VISIBLE) {
				loggedInLayout.setVisibility(View.GONE);
			}

			if (loggedOutLayout.getVisibility() == View.GONE) {
				loggedOutLayout.setVisibility(View.VISIBLE);
			}

		}

	}
	/**
	 * Fetches the full user info with a new AsyncHttpClient instead of the shared httpClient, so
	 * the header added here belongs only to this request. It shows a loading dialog first, and the
	 * reply is handed to LoadingResponseHandler.
	 */
	final void loadUserInfo() {
		showLoading("正在加载");
		AsyncHttpClient client = new AsyncHttpClient();
		if (client == null) {
			client = new AsyncHttpClient();
		}
		
		// Uses the same credential choice as updateUserViews: a stored token first, then the
		// cookie file.
		String token = PreferenceHelper.getInstance().getString(
				getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_USER_approve), null);
		if (token != null) {
			credentialType = "UserCredentials";
			credentialValue = token;

		} else {
			if (
					fileStorage
							.fileExists("/smartlife/app/cookie.db")) {
				cookiePath = fileStorage.readFile("/smartlife/app",
						"cookie.db");
				credentialType = "AppCredentials";
				credentialValue = cookiePath;
			}
		}

		client.addHeader(credentialType, credentialValue);
		
		String url = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_index_userinfo);
		
		client.post(url, new LoadingResponseHandler(this));
	}
	
	/**
	 * Falls back to a stored image under smartlife/image on external storage, named from userId;
	 * for userId "42" the file is user_42.jpg. The image is decoded through BitmapUtils with a
	 * sample size of 6. With no file, the avatar keeps whatever image it already shows.
	 */
	final void showLocalAvatar() {

		if (fileStorage.fileExists("/smartlife/image/user_" + userId
				+ ".jpg")) {
			Logger.error("filecunzai", "cunzai");
			userImageFile = new File(Environment.getExternalStorageDirectory() + "/smartlife/image", "user_"
					+ userId + ".jpg");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			String path = userImageFile.getAbsolutePath();
			opts.inSampleSize = 6;
			Bitmap rotaBitmap = BitmapUtils
					.decodeBitmapFile(path, opts);
			avatarView.setImageBitmap(rotaBitmap);
			System.gc();

		} else {
			Logger.error("nusdsd", "sd");

		}

	}
	
	/**
	 * Dispatches replies by comparing requestUrl with the stored URL fields using ==, which
	 * compares references. The value handed back must therefore be the same String instance that
	 * was stored. Null data, or a URL matching neither field, is ignored.
	 */
	@Override
	public void onResult(String data, String requestUrl) {
		if (null != data) {
			if (requestUrl == checkMeUrl) {
				String xiaoqu = null;
				String nickName = null;
				logoUrl = null;
				// The community name is parsed before the user object. If community is missing,
				// the exception leaves all three values null and nothing below changes; if only
				// logo is missing, the nickname and community are still applied.
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject jsons = jsonObject.getJSONObject("content");
					JSONObject jsonObject2 = jsons.getJSONObject("community");
					xiaoqu = jsonObject2.getString("name");

					JSONObject userInfo = jsons.getJSONObject("user");
					nickName = userInfo.getString("nickname");
					logoUrl = userInfo.getString("logo");

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each value is saved and shown only when it was parsed, so a partial reply never
				// blanks fields that are already displayed.
				if (nickName != null) {
					PreferenceHelper.getInstance().putString(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.share_nickname),
							nickName);

					nameText.setText(nickName);
				}
				if (xiaoqu != null) {
					PreferenceHelper.getInstance().putString(
							getApplicationContext(),
							getResources().getString(R.string.share_xiaoqu),
							getResources().getString(R.string.share_community), xiaoqu);
					addressText.setText(xiaoqu);
					communityText.setText(xiaoqu);
				}
				if (logoUrl != null) {
					PreferenceHelper.getInstance().putString(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.share_logoUrl),
							logoUrl);

					// The logo is shown without the ImageLoadingCallback used in updateUserViews.
					imageLoader
							.displayImage(logoUrl, avatarView, displayOptions);

				}
			} else if (requestUrl == noticeCountUrl) {
				Logger.error("noticeNumUrl data", data);

				// Defaults of 0 mean a failed parse hides the badges below.
				int complaint = 0;
				int noticeMessage = 0;
				int orderCustomerSubmit = 0;
				int orderOwnerAccept = 0;
				int orderOwnerCancel = 0;

				// Counts read before a failing key keep their values. The business_manage and
				// my_order preferences are written only when all five integers parse.
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject jsonObject2 = jsonObject.getJSONObject("content");
					complaint = jsonObject2.getInt("complaint");
					noticeMessage = jsonObject2.getInt("noticeMessage");
					orderCustomerSubmit = jsonObject2
							.getInt("orderCustomerSubmit");
					orderOwnerAccept = jsonObject2.getInt("orderOwnerAccept");
					orderOwnerCancel = jsonObject2.getInt("orderOwnerCancel");

					PreferenceHelper.getInstance().putInt(getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.business_manage), orderCustomerSubmit);
					PreferenceHelper.getInstance().putInt(getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.my_order), orderOwnerAccept);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// For example, a noticeMessage of 3 shows the notice dot and stores the nocie flag
				// as true; 0 hides the dot and stores false.
				if (noticeMessage == 0) {
					tongzhiPointView.setVisibility(View.GONE);
					PreferenceHelper.getInstance().putBoolean(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.nocie), false);

				} else {
					tongzhiPointView.setVisibility(View.VISIBLE);
					PreferenceHelper.getInstance().putBoolean(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.nocie), true);

				}

				// The badge shows the raw count, so an orderCustomerSubmit of 2 displays "2".
				if (orderCustomerSubmit == 0) {
					businessPointView.setVisibility(View.GONE);
				} else {
					businessPointView.setVisibility(View.VISIBLE);
					businessPointView.setText(orderCustomerSubmit + "");
				}

				if (orderOwnerAccept == 0) {
					orderPointView.setVisibility(View.GONE);
				} else {
					orderPointView.setVisibility(View.VISIBLE);
					orderPointView.setText(orderOwnerAccept + "");
				}

			}
		}
	}

	/**
	 * The settings buttons work whether or not the user is logged in, and they clear both settings
	 * dots. Any other tap while useCookie is false opens LoginActivity from the bottom. Otherwise
	 * the view id picks the screen, and most targets record left push animations through
	 * PageState.
	 */
	@Override
	public void onClick(View v) {
		if (v == settingsButton || v == settingsButton1) {
			Logger.error("settingss", "settings");
			settingPointView.setVisibility(View.GONE);
			settingPointView1.setVisibility(View.GONE);
			settings.startActivity(this, SettingsActivity.class);
			PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);

		} else {
			if (!useCookie) {
				startActivity(new Intent(getApplicationContext(),
						LoginActivity.class));
				PageState.setPage(R.anim.push_bottom_in, R.anim.push_bottom_out);

			} else {
				switch (v.getId()) {

				case R.id.main_rela_sixin:

					settings.startNewTaskActivity(getApplicationContext(), SessionActivity.class, R.anim.push_left_in, R.anim.push_left_out);
					break;

				case R.id.main_rela_tongzhi:
					settings.startNewTaskActivity(getApplicationContext(), NoticeActivity.class, R.anim.push_left_in, R.anim.push_left_out);
					PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					break;

				case R.id.main_my_xiaoqu:
					settings.startActivityWithAnim(this, MyXiaoQuActivity.class, R.anim.push_left_in, R.anim.push_left_out);
					PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					break;

				case R.id.main_my_linju:
					settings.startActivityWithAnim(this, MyNeighbor.class, R.anim.push_left_in, R.anim.push_left_out);
					PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					break;

				case R.id.main_my_xiaoquManager:

					settings.startActivity(this, CommunityStatisticsActivity.class);
					PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					break;

				case R.id.main_my_business:

					settings.startActivity(this, BusinessManagementActivity.class);
					PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					break;

				case R.id.main_my_order:

					settings.startActivity(this, MyOrderActivity.class);
					PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					break;
					
				case R.id.my_bianji:
					if (useCookie) {
						settings.startActivityWithAnim(this, UserSettingActivity.class, R.anim.push_left_in, R.anim.push_left_out);
						PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);

					} else {
						settings.startActivityWithAnim(this, LoginActivity.class, R.anim.push_bottom_in, R.anim.push_bottom_out);
						PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					}
					break;

				case R.id.main_my_fabu:

					// The manager flag from preferences picks the target. Non-managers open
					// MyReleaseActivity with a type string, and main_my_canyu opens the same
					// activity with a different type value.
					boolean isManager = PreferenceHelper.getInstance().getBoolean(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(R.string.share_communityManager),
							false);

					if (isManager) {

						settings.startActivityWithAnim(this, MyReleaseFragment.class, R.anim.push_left_in, R.anim.push_left_out);
						PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);

					} else {
						Bundle bundle = new Bundle();
						bundle.putString("type", "我发布的");
						settings.startActivityWithBundleAnim(this, MyReleaseActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out);
						PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);
					}

					break;

				case R.id.main_my_shoucang:
					settings.startActivityWithAnim(this, MyCollectActivity.class, R.anim.push_left_in, R.anim.push_left_out);
					PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);

					break;

				case R.id.main_my_canyu:
					// Only the type extra tells MyReleaseActivity that it was opened from the
					// participation row rather than the publish row.
					Bundle bundle = new Bundle();
					bundle.putString("type", "我参加的");
					settings.startActivityWithBundleAnim(this, MyReleaseActivity.class, bundle, R.anim.push_left_in, R.anim.push_left_out);
					PageState.setPage(R.anim.push_left_in, R.anim.push_left_out);

					break;

				// The avatar and the name both open the user settings screen.
				case R.id.my_icon:
				case R.id.my_name:
					settings.startActivityWithAnim(this, UserSettingActivity.class, R.anim.push_left_in, R.anim.push_left_out);
					break;

				default:
					break;
				}

			}
		}
	}

	
	/**
	 * The order matters: the layout is set before initViews binds to it, and the views exist
	 * before the receiver can touch them. displayOptions is built here so it is ready before the
	 * first onResume shows the avatar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		initViews();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon)
				// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true).
				// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				bitmapConfig(Bitmap.Config.RGB_565).build();

		registerMessageReceiver();
		
		// Defaults to an empty string rather than null, so the local avatar file name is always
		// built from a string.
		userId = PreferenceHelper
				.getInstance()
				.getString(getApplicationContext(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_USER_approve), "");
	}
	
	/**
	 * Unregisters the receiver added in onCreate, so broadcasts stop reaching this activity's
	 * views after it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.error("onrestart", "yes");

	}

	/**
	 * Runs on every return to the screen, refreshing the profile, the notice and order badges, the
	 * unread private message total and the settings dot each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		updateUserViews();

		int sum = 0;
		if (useCookie) {

			requestNoticeCount();

			// Without a clientId there is no session file to read, so the total stays 0 and the
			// badge is hidden.
			if (clientId != null) {

				List<SessionItem> chatLists = new ArrayList<SessionItem>();
				String sessions = fileStorage.readFile(
						"/smartlife/message",
						clientId);

				chatLists = ChatListJson
						.fromJson(sessions);

				// Adds the unread counts of all sessions; sessions with 2, 0 and 5 unread give 7,
				// shown as "7".
				for (int i = 0; i < chatLists.size(); i++) {
					SessionItem chatList = chatLists.get(i);
					int count = chatList.unreadCount;

					sum += count;
				}

			} else {
				sum = 0;
			}

			if (sum != 0) {
				sixinPointView.setVisibility(View.VISIBLE);
				sixinPointView.setText(sum + "");
			} else {
				sixinPointView.setVisibility(View.GONE);
			}

		}
		// The settings dot follows a flag in the app_public preferences and is shown or hidden on
		// both settings buttons together.
		boolean isVersion = PreferenceHelper.getInstance().getBoolean(
				getApplicationContext(),
				getResources().getString(R.string.app_public),
				getResources().getString(R.string.smallVersion), false);

		if (isVersion) {
			settingPointView.setVisibility(View.VISIBLE);
			settingPointView1.setVisibility(View.VISIBLE);
		} else {
			settingPointView.setVisibility(View.GONE);
			settingPointView1.setVisibility(View.GONE);
		}
		
	}

	
	/**
	 * Holds the activity so it can reach its views and its fileStorage, clientId and useCookie
	 * fields. Each action is tested separately. The filter delivers only the three registered
	 * actions, so getAction is non-null here.
	 */
	public class MyReceptionReceiver extends BroadcastReceiver {
		final MyActivity activity;

		public MyReceptionReceiver(MyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new notice only turns the notice dot on. The count is fetched again by the next
			// onResume.
			if (intent.getAction().equals("youhaveameassage")) {
				if (activity.tongzhiPointView.getVisibility() == View.GONE) {
					activity.tongzhiPointView.setVisibility(View.VISIBLE);
				}

			}

			// Recomputes the unread private message total the same way onResume does, so the badge
			// updates while the screen is open.
			if (intent.getAction().equals("youhaveasixin")) {

				List<SessionItem> chatLists = new ArrayList<SessionItem>();
				String sessions = activity.fileStorage.readFile(
						"/smartlife/message",
						activity.clientId);

				chatLists = ChatListJson
						.fromJson(sessions);

				int sum = 0;
				for (int i = 0; i < chatLists.size(); i++) {
					SessionItem chatList = chatLists.get(i);
					int count = chatList.unreadCount;

					sum += count;
				}

				if (sum != 0) {
					activity.sixinPointView.setVisibility(View.VISIBLE);
					activity.sixinPointView.setText(sum + "");
				} else {
					activity.sixinPointView.setVisibility(View.GONE);
				}

			}
			// Refresh hides both role rows first, then reloads the user info. The rows stay hidden
			// until something sets them visible again, such as handleUserInfo or the next
			// updateUserViews.
			if (intent.getAction().equals("refresh")) {
				if (activity.useCookie) {
					activity.businessLayout.setVisibility(View.GONE);
					activity.managerLayout.setVisibility(View.GONE);
					activity.loadUserInfo();

				}
			}

		}
	}
}
