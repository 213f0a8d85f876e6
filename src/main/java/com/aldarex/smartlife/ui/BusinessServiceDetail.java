/*
 * Shows the detail screen for one business service and lets visitors collect, reserve, review,
 * call and share it, while its owner can edit, list or unlist and delete it. onCreate reads the
 * service id from the launching intent, builds the request URLs and asks for the detail; onResult
 * then routes every HTTP reply by comparing its URL with the URL fields that were stored before
 * each request was sent. parseServiceDetail fills the views and fields from the reply, picks the
 * owner or visitor button bar and sets the recommend flags that the "more" menu later reads. One
 * onClick handles the screen's buttons and also the items of the popups, since this activity is
 * passed to each popup's constructor.
 */
package com.aldarex.smartlife.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.adapter.ImageGridAdapter;
import com.aldarex.smartlife.adapter.RecommendAdapter;
import com.aldarex.smartlife.adapter.ServiceAdapter;
import com.aldarex.smartlife.app.DialogBaseActivity;
import com.aldarex.smartlife.commonview.ListViewForScroll;
import com.aldarex.smartlife.commonview.ReboundScrollView;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.model.OrderItem;
import com.aldarex.smartlife.model.RecommendItem;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;
import com.aldarex.smartlife.widget.BusinessPopup;
import com.aldarex.smartlife.widget.CustomToast;
import com.aldarex.smartlife.widget.EditServicePopup;
import com.aldarex.smartlife.widget.ExitLoginPopup;
import com.aldarex.smartlife.widget.ResultCallback;
import com.aldarex.smartlife.widget.SharePopup;
import com.aldarex.smartlife.wxapi.WXEntryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessServiceDetail extends DialogBaseActivity implements
		View.OnClickListener, ResultListener, ResultCallback {

	private ImageView serviceFlagImg2;
	private ImageView backButton;
	private ImageView logoImage;
	private ImageView serviceFlagImg1;
	private ImageView collectIcon;
	private ImageView moreButton;
	private TextView usernameText;
	private TextView serviceNameText;
	private TextView addressText;
	private TextView ratingText;
	private TextView descriptionText;
	private TextView reserveCountText;
	private RelativeLayout reserveLayout;
	private RelativeLayout consultLayout;
	private RelativeLayout ratingLayout;
	private RelativeLayout ratingButtonLayout;
	private GridView imageGrid;
	private ListViewForScroll serviceList;
	/**
	 * The request URL fields below are also the keys onResult matches replies against, so each
	 * must be assigned before its request goes out.
	 */
	private String detailUrl;
	private String collectUrl;
	private String cancelCollectUrl;
	private String offSaleUrl;
	private String onSaleUrl;
	private String deleteUrl;
	private RelativeLayout collectBgLayout;
	private int serviceId;
	private int ownerId;
	private String communityId;
	private DisplayImageOptions imageOptions;
	private String shareTitle;
	/**
	 * Set from the first entry of shareImageUrls when the share menu opens; null when the service
	 * has no images, which makes the Weibo share post to the text-only endpoint.
	 */
	String shareImageUrl;

	private String shareUrl;
	private ExitLoginPopup deleteDialog;

	/**
	 * Raw "shopPhone" text; a JSON null arrives as the string "null", which the consult button
	 * checks for.
	 */
	String phoneNumber;
	/**
	 * Review count from the detail reply; it is bumped locally when the review screen returns
	 * RESULT_OK, and 0 blocks opening the review list.
	 */
	private int appraiseCount = 0;
	/**
	 * Filled in step with shareImageUrls from the "images" array; this list feeds the image grid.
	 */
	ArrayList imageUrls = new ArrayList();
	/**
	 * OrderItem entries built from the "items" array; an empty list blocks listing the service and
	 * is passed to the reservation screen.
	 */
	private List serviceItems = new ArrayList();
	/**
	 * Request code for the review screen; onActivityResult treats a RESULT_OK with this code as
	 * one new review.
	 */
	private final int appraiseRequestCode = 102;

	private LinearLayout userLayout;
	private LinearLayout managementLayout;
	private RelativeLayout editLayout;
	private RelativeLayout onSaleLayout;
	private RelativeLayout offSaleLayout;
	private ImageView recommendIcon;
	private LinearLayout recommendLayout;
	private ListViewForScroll recommendList;

	private List recommendItems = new ArrayList();
	/**
	 * Stays "0" when no user id is stored, and "0" always yields the visitor button bar.
	 */
	private String currentUserId = "0";
	private EditServicePopup editPopup;

	private DetailRefreshReceiver refreshReceiver;

	private BusinessPopup morePopup;

	/**
	 * hasRecommend comes from the reply; canRecommend and isRecommended are handed to
	 * BusinessPopup to choose the recommend or cancel-recommend item.
	 */
	private boolean hasRecommend = false;
	private boolean canRecommend = false;
	private boolean isRecommended;
	/**
	 * Both recommend URLs are built in onCreate from serviceId, so they can be matched in onResult
	 * without being rebuilt per click.
	 */
	private String recommendUrl = null;
	private String cancelRecommendUrl = null;

	/**
	 * Request code for ManagerRecommendedOperation, whose result carries the recommendation text
	 * under "reason".
	 */
	private int reasonRequestCode = 35791394;

	private SharePopup sharePopup;
	private String serviceName;

	/**
	 * Weibo SDK objects: weiboAuth is created in initViews, ssoHandler only when the user has no
	 * bound account and taps the Weibo share item.
	 */
	WeiboAuth weiboAuth;
	SsoHandler ssoHandler;
	Oauth2AccessToken accessToken;
	/**
	 * Endpoint URLs built in initViews from the weibo_statuses resource; postWeiboStatus compares
	 * its url argument with uploadStatusUrl to decide whether to attach an image.
	 */
	String updateStatusUrl = null;
	String uploadStatusUrl = null;

	/**
	 * Copy of the image URLs kept for sharing; only its first entry is used.
	 */
	private ArrayList shareImageUrls = new ArrayList();

	// 实现刷新
	private void registerRefreshReceiver() {
		// The receiver gets this activity and listens for the "servicedetailRefresh" action, so
		// any sender must use that exact action string.
		this.refreshReceiver = new DetailRefreshReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("servicedetailRefresh");
		registerReceiver(this.refreshReceiver, intentFilter);
	}

	/**
	 * Sets the opacity of this activity's window; 1.0f is fully opaque, and the popup item
	 * handlers reset it to 1.0f after dismissing.
	 */
	void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();

		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	/**
	 * Same as setWindowAlpha but for any activity passed in; every call in this class passes this.
	 */
	void setActivityWindowAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams params = activity.getWindow()
				.getAttributes();

		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	/**
	 * post方法将动态发送到微博
	 */
	final void postWeiboStatus(String url, String accessToke) {

		// Both branches send the same status text, "向大家分享服务[name]，点击这里查看详情：" followed by shareUrl,
		// plus the token; only the upload endpoint also gets the image URL as "url".
		RequestParams params = new RequestParams();

		if (url.equals(uploadStatusUrl)) {
			params.put("status", "向大家分享服务[" + serviceName
					+ "]，点击这里查看详情：" + shareUrl);
			params.put("access_token", accessToke);
			params.put("url", shareImageUrl);

		} else {

			params.put("status", "向大家分享服务[" + serviceName
					+ "]，点击这里查看详情：" + shareUrl);
			params.put("access_token", accessToke);
		}

		// The reply goes to ShareResponseHandler rather than to onResult, so Weibo results never
		// pass through the URL dispatch below.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new ShareResponseHandler(this));

	}

	/**
	 * 查看用户的详细信息 跳到公共的页面去，这里通过判断跳到个人的 type=me 通过判断跳到别人的的type=other
	 **/
	private void openUserProfile(String userId) {
		Intent intent = new Intent(getApplicationContext(),
				UserPersionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", userId);

		// Reads the logged-in user's id from preferences; with nothing stored the value is null
		// and the profile opens as "other".
		String userInfo = PreferenceHelper.getInstance().getString(
				getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_user_id), null);

		if (userInfo != null && userInfo.equals(userId)) {
			intent.putExtra("type", "me");
		} else {
			intent.putExtra("type", "other");
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Clears both lists and rebuilds all view content from one detail reply; any missing key or
	 * wrong type throws into the catch, so values applied before the failing key stay on screen
	 * and the rest are skipped.
	 */
	private void parseServiceDetail(String data) {
		if (serviceItems.size() > 0) {
			serviceItems.clear();
		}
		if (imageUrls.size() > 0) {
			imageUrls.clear();
			shareImageUrls.clear();
		}
		try {
			Logger.error("data", data);
			JSONObject json = new JSONObject(data);
			JSONObject content = json.getJSONObject("content");
			// Kept in a local and copied to the serviceName field only at the end, so the field
			// keeps its old value if parsing fails midway.
			String serviceName = content.getString("name");
			hasRecommend = content.getBoolean("hasRecommend");
			int recommendCount = content.getInt("recommendCount");
			// With recommendCount above 0 the same reply is handed to parseRecommends to fill the
			// recommend list; with 0 the list and icon are hidden.
			if (recommendCount > 0) {
				recommendLayout.setVisibility(View.VISIBLE);
				recommendIcon.setVisibility(View.VISIBLE);
				parseRecommends(data);

			} else {
				recommendIcon.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.GONE);
			}

			// Only a community manager can get recommend options: with hasRecommend true the menu
			// offers cancel, otherwise it offers recommend.
			if (isUserCommunityManager()) {
				if (hasRecommend) {
					isRecommended = true;
					canRecommend = false;
				} else {
					canRecommend = true;
					isRecommended = false;
				}
			} else {
				Logger.error("bu shi ", "```");

				canRecommend = false;
				canRecommend = false;

			}
			// The more button stays disabled from initViews until this point, so the menu cannot
			// open before the recommend flags are set from the reply.
			moreButton.setEnabled(true);

			// 获取拨打电话的号码

			phoneNumber = content.getString("shopPhone");
			String address = content.getString("shopAddress");

			// onSite and privateService only ever set their flag images; a false value leaves
			// whatever image the layout or an earlier parse put there.
			boolean onSite = content.getBoolean("onSite");
			boolean privateService = content.getBoolean("privateService");
			int reservationCount = content.getInt("reserveCount");
			appraiseCount = content.getInt("appraiseCount");
			String fwjs = content.getString("description");
			boolean hasCollected = content.getBoolean("hasCollected");
			JSONObject ownerJson = content.getJSONObject("owner");
			String username = ownerJson.getString("nickname");
			String userLogo = ownerJson.getString("logo");
			ownerId = ownerJson.getInt("id");
			communityId = ownerJson.getString("communityId");

			// The management bar is shown only when a user id is stored and it equals the owner
			// id; for example user "17" and owner 17 gives management, user "0" always gives the
			// visitor bar.
			if (!currentUserId.equals("0")) {
				if (currentUserId.equals(ownerId + "")) {
					userLayout.setVisibility(View.GONE);
					managementLayout.setVisibility(View.VISIBLE);
				} else {

					userLayout.setVisibility(View.VISIBLE);
					managementLayout.setVisibility(View.GONE);
				}
			} else {

				userLayout.setVisibility(View.VISIBLE);
				managementLayout.setVisibility(View.GONE);
			}

			// serviceItems is refilled only when the array is non-empty, and the list adapter is
			// likewise set only then.
			JSONArray items = content.getJSONArray("items");
			if (items.length() > 0) {

				for (int i = 0; i < items.length(); i++) {
					JSONObject itemsjson = items.optJSONObject(i);
					int id = itemsjson.getInt("id");
					String name = itemsjson.getString("name");
					String price = itemsjson.getString("price");
					String unit = itemsjson.getString("unit");
					String image = itemsjson.getString("image");

					// A contrast price that is present, not JSON null and not empty selects the
					// six-argument OrderItem with contrastPrice third and price last; "null" or ""
					// falls back to the five-argument form with price third.
					String needCompare = null;
					if (itemsjson.getString("contrastPrice") != null) {
						if (!"null".equals(itemsjson.getString("contrastPrice"))) {
							if (!itemsjson.getString("contrastPrice").isEmpty()) {
								needCompare = itemsjson
										.getString("contrastPrice");

								serviceItems
										.add(new OrderItem(id, name, needCompare, unit, image, price));
							}else{
								
								serviceItems
								.add(new OrderItem(id, name, price, unit, image));
							}
							
						}else{
							
							serviceItems
							.add(new OrderItem(id, name, price, unit, image));
						}
						
					}else{
						
						serviceItems
						.add(new OrderItem(id, name, price, unit, image));
					}

					Logger.error("price", price + "==" + unit);

				}

				// A new adapter is created on every parse, so a refresh replaces the old list
				// content rather than appending.
				serviceList.setAdapter(new ServiceAdapter(getApplicationContext(), serviceItems));
			}

			// 管理员的管理布局
			String serviceMark = content.getString("state");
			// Only "PUBLISHED" shows the unlist button; any other state shows the list button
			// instead.
			if (serviceMark.equals("PUBLISHED")) {

				offSaleLayout.setVisibility(View.VISIBLE);
				onSaleLayout.setVisibility(View.GONE);
			} else {
				onSaleLayout.setVisibility(View.VISIBLE);
				offSaleLayout.setVisibility(View.GONE);
			}

			// An empty images array still reaches the grid below, which then gets an empty list.
			JSONArray imageArray = content.getJSONArray("images");
			if (imageArray.length() == 0) {
				Logger.error("没有图片", "````");
			} else {
				for (int i = 0; i < imageArray.length(); i++) {
					String imageUrl = imageArray.optString(i);
					imageUrls.add(imageUrl);
					shareImageUrls.add(imageUrl);
				}

			}
			imageGrid
					.setAdapter(new ImageGridAdapter(getApplicationContext(),
							imageUrls));
			addressText.setText(address);
			descriptionText.setText(fwjs);
			usernameText.setText(username);
			serviceNameText.setText(serviceName);
			// Builds e.g. appointment_num + "5/" + evaluation + "2" for 5 reservations and 2
			// reviews.
			reserveCountText.setText(getResources().getString(
					R.string.appointment_num)
					+ reservationCount
					+ "/"
					+ getResources().getString(R.string.evaluation)
					+ appraiseCount);
			ratingText.setText("评价(" + appraiseCount + ")");
			// The collect icon drawable doubles as the collected state; the collect click reads it
			// back to decide between collect and cancel.
			if (hasCollected) {
				collectIcon.setImageResource(R.drawable.business_collect_press);
			} else {
				collectIcon
						.setImageResource(R.drawable.business_collect_normal);
			}
			if (onSite) {
				serviceFlagImg1.setImageResource(R.drawable.business_service_onsite);
			}
			if (privateService) {
				serviceFlagImg2.setImageResource(R.drawable.business_service_private);
			}

			imageLoader.displayImage(userLogo, logoImage, imageOptions);

			// serviceName is later used in the Weibo status text and the WeChat share content.
			this.serviceName = serviceName;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This parses the full detail response a second time and refills recommendItems. The scroll
	 * reset below runs even when parsing fails.
	 */
	private void parseRecommends(String data) {
		// Cleared before parsing, so a failed parse leaves the list adapter holding an empty list
		// rather than stale entries.
		recommendItems.clear();
		try {
			JSONObject json = new JSONObject(data);
			JSONObject content = json.getJSONObject("content");
			JSONArray array = content.getJSONArray("recommends");
			for (int i = 0; i < array.length(); i++) {
				JSONObject recommendJson = array.optJSONObject(i);
				String reason = recommendJson.getString("content");
				String time = recommendJson.getString("createTime");

				JSONObject userJson = recommendJson.getJSONObject("user");
				String userName = userJson.getString("nickname");
				String userLogo = userJson.getString("logo");

				JSONObject communityJson = recommendJson
						.getJSONObject("community");
				String communityName = communityJson.getString("name");
				Logger.error("推荐人的name", userName);
				recommendItems.add(new RecommendItem("", userName, reason,
						communityName, userLogo, time));

			}
			// Each recommendation row carries the recommender's nickname, logo, reason text,
			// community name and creation time.
			recommendList.setAdapter(new RecommendAdapter(
					getApplicationContext(), recommendItems));

		} catch (Exception e) {
			e.printStackTrace();
		}

		ReboundScrollView scrollView = (ReboundScrollView) findViewById(R.id.scrollview);
		scrollView.smoothScrollTo(0, 0);

	}

	private void initViews() {
		serviceFlagImg2 = (ImageView) findViewById(R.id.business_service_detail_img2);
		backButton = (ImageView) findViewById(R.id.business_service_detail_back);
		collectIcon = (ImageView) findViewById(R.id.business_service_detail_collect);
		logoImage = (ImageView) findViewById(R.id.business_detail_logo);
		moreButton = (ImageView) findViewById(R.id.business_service_detail_more);
		addressText = (TextView) findViewById(R.id.business_service_detail_address);

		descriptionText = (TextView) findViewById(R.id.business_service_detail_fwjs);
		usernameText = (TextView) findViewById(R.id.business_service_detail_username);
		serviceNameText = (TextView) findViewById(R.id.business_Service_detail_serviceName);
		ratingText = (TextView) findViewById(R.id.business_service_detail_pingjia_Text);
		imageGrid = (GridView) findViewById(R.id.business_service_detail_gridview);
		imageGrid.setSelector(new ColorDrawable(0));// 去掉点击gridview的背景色
		serviceFlagImg1 = (ImageView) findViewById(R.id.business_service_detail_img1);
		ratingLayout = (RelativeLayout) findViewById(R.id.business_detail_pingjia);
		ratingButtonLayout = (RelativeLayout) findViewById(R.id.business_service_detail_pingjia);
		reserveLayout = (RelativeLayout) findViewById(R.id.business_detail_yuyue);
		consultLayout = (RelativeLayout) findViewById(R.id.business_detail_zixun);
		reserveCountText = (TextView) findViewById(R.id.business_service_detail_numCount);
		serviceList = (ListViewForScroll) findViewById(R.id.business_setvice_detail_serviceListView);

		// 管理者的布局
		managementLayout = (LinearLayout) findViewById(R.id.linear_management);

		// 用户布局
		userLayout = (LinearLayout) findViewById(R.id.linear_user);
		offSaleLayout = (RelativeLayout) findViewById(R.id.business_detail_disonSale);
		editLayout = (RelativeLayout) findViewById(R.id.business_detail_editService);
		onSaleLayout = (RelativeLayout) findViewById(R.id.business_detail_onSale);

		// 推荐的按钮对象
		recommendIcon = (ImageView) findViewById(R.id.business_service_detail_tuijian);
		recommendLayout = (LinearLayout) findViewById(R.id.include_tuijian);
		recommendList = (ListViewForScroll) findViewById(R.id.tuijian_listView);

		// 收藏按钮的背景布局
		collectBgLayout = (RelativeLayout) findViewById(R.id.business_service_detail_collectBg);
		// The collect click is bound to the background layout, not to the icon view itself.
		collectBgLayout.setOnClickListener(this);

		// 初始按钮的布局
		recommendLayout.setVisibility(View.GONE);
		// Both button bars start hidden and are revealed only by parseServiceDetail once ownership
		// is known.
		managementLayout.setVisibility(View.GONE);
		userLayout.setVisibility(View.GONE);

		backButton.setOnClickListener(this);
		logoImage.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		ratingLayout.setOnClickListener(this);
		ratingButtonLayout.setOnClickListener(this);
		reserveLayout.setOnClickListener(this);
		consultLayout.setOnClickListener(this);
		offSaleLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		onSaleLayout.setOnClickListener(this);
		// The image grid uses a separate item-click listener, not this onClick.
		imageGrid.setOnItemClickListener(new ServiceDetailImageClickListener(
				this));
		// Re-enabled at the end of the recommend decision in parseServiceDetail.
		moreButton.setEnabled(false);

		// 微博上传的地址
		uploadStatusUrl = getResources().getString(R.string.weibo_statuses) + "/upload_url_text.json";
		// Both Weibo endpoints share the weibo_statuses prefix; e.g. with prefix P they are
		// "P/upload_url_text.json" and "P/update.json".
		updateStatusUrl = getResources().getString(R.string.weibo_statuses) + "/update.json";
		// The scope string lists the Weibo permissions requested when the user binds an account
		// during sharing.
		weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.weibo.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	}

	/**
	 * With prefix H, detail suffix D and serviceId 42 the URL is "H/42D"; it is stored in
	 * detailUrl first so onResult can recognise the reply.
	 */
	final void requestServiceDetail() {
		this.detailUrl = getResources()
				.getString(R.string.net_head_business)
				+ "/"
				+ serviceId
				+ getResources().getString(R.string.net_detail);

		// Setting the listener with the URL before posting is the pattern every request in this
		// class follows.
		httpClient.setListener((ResultListener) this, this.detailUrl);
		httpClient.addHeader(credentialType, credentialValue);

		httpClient.postWithDefaults(getApplicationContext(), this.detailUrl);

	}

	/**
	 * Returns true only when useCookie is true and the stored community-manager flag is set.
	 */
	private boolean isUserCommunityManager() {
		boolean result = false;

		if (useCookie == true) {
			String communityId = PreferenceHelper.getInstance().getString(
					getApplicationContext(),
					getResources().getString(R.string.share_xiaoqu),
					getResources().getString(R.string.share_commuity_id), null);

			boolean isCommunityManager = PreferenceHelper.getInstance()
					.getBoolean(
							getApplicationContext(),
							getResources().getString(R.string.PersionalInfo),
							getResources().getString(
									R.string.share_communityManager), false);

			// Both community ids are only logged here; they do not affect the result.
			Logger.error("comm", communityId + "-" + this.communityId + "-"
					+ isCommunityManager);

			if (isCommunityManager) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Loading is dismissed first, then each handler below is an independent if on the URL, so a
	 * reply only acts where its URL equals one of the stored request URLs; null fields never
	 * match.
	 */
	@Override
	public void onResult(String data, String url) {

		dismissLoading();

		// A null reply does nothing beyond dismissing the loading indicator.
		if (data != null) {

			// Only returnCode "100" refreshes the screen; any other code leaves the current
			// content as is.
			if (url.equals(this.detailUrl)) {

				try {
					JSONObject json = new JSONObject(data);
					String returnCode = json.getString("returnCode");
					if (returnCode.equals("100")) {

						parseServiceDetail(data);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Success flips the icon to the collected drawable, which makes the next click send a
			// cancel request.
			if (url.equals(this.collectUrl)) {
				if (data != null) {

					try {
						JSONObject json = new JSONObject(data);

						String returnCode = json.getString("returnCode");
						if (returnCode.equals("100")) {

							toastHelper.showImageToastAt(
									getApplicationContext(), "收藏成功",
									Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
							collectIcon
									.setImageResource(R.drawable.business_collect_press);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Success restores the normal drawable, so the next click collects again.
			if (url.equals(this.cancelCollectUrl)) {
				if (data != null) {

					try {
						JSONObject json = new JSONObject(data);

						String returnCode = json.getString("returnCode");
						if (returnCode.equals("100")) {

							toastHelper.showCustomToastAt(getApplicationContext(),
									"已取消收藏", Toast.LENGTH_SHORT, Gravity.CENTER,
									0, 0);
							collectIcon
									.setImageResource(R.drawable.business_collect_normal);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// 服务下架
			if (url.equals(this.offSaleUrl)) {

				// On "100" the buttons are swapped, a "refreshBusiness" broadcast is sent and the
				// screen closes; codes 301, 302, 303 and 403 each show their own message, other
				// codes show nothing, and a parse error shows the generic failure toast.
				try {

					JSONObject obj = new JSONObject(data);
					String returnCode = obj.getString("returnCode");

					if (returnCode.equals("100")) {
						toastHelper.showImageToastAt(getApplicationContext(),
								"已成功下架", Toast.LENGTH_SHORT, Gravity.CENTER, 0,
								0);
						// The broadcast goes out before finish so listening screens can reload
						// their service lists.
						Intent intent = new Intent();
						offSaleLayout.setVisibility(View.GONE);
						onSaleLayout.setVisibility(View.VISIBLE);
						intent.setAction("refreshBusiness");
						sendBroadcast(intent);
						finish();
					}

					else {

						if (returnCode.equals("301")) {

							CustomToast.showToast(getApplicationContext(),
									"对不起，该服务无效");
						}
						if (returnCode.equals("302")) {

							CustomToast.showToast(getApplicationContext(),
									"对不起，您没有对该服务的操作权限");
						}
						if (returnCode.equals("303")) {

							CustomToast.showToast(getApplicationContext(),
									"对不起，该服务已被管理员屏蔽");
						}
						if (returnCode.equals("403")) {

							CustomToast.showToast(getApplicationContext(),
									"对不起，该服务已被删除");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

					CustomToast.showToast(getApplicationContext(),
							"下架操作异常，请稍后再试");
				}
			}
			// 上架服务
			if (url.equals(this.onSaleUrl)) {

				// Mirrors the unlist handler with the buttons swapped, and also maps code 305 to a
				// prompt to add a service catalogue.
				try {

					JSONObject obj = new JSONObject(data);
					String returnCode = obj.getString("returnCode");

					if (returnCode.equals("100")) {
						toastHelper.showImageToastAt(getApplicationContext(),
								"已成功上架", Toast.LENGTH_SHORT, Gravity.CENTER, 0,
								0);
						Intent intent = new Intent();
						offSaleLayout.setVisibility(View.VISIBLE);
						onSaleLayout.setVisibility(View.GONE);

						intent.setAction("refreshBusiness");
						sendBroadcast(intent);
						finish();
					} else {

						if (returnCode.equals("301")) {

							CustomToast.showToast(getApplicationContext(),
									"对不起，该服务无效");
						}
						if (returnCode.equals("302")) {

							CustomToast.showToast(getApplicationContext(),
									"对不起，您没有对该服务的操作权限");
						}
						if (returnCode.equals("303")) {

							CustomToast.showToast(getApplicationContext(),
									"对不起，该服务已被管理员屏蔽");
						}
						if (returnCode.equals("403")) {

							CustomToast.showToast(getApplicationContext(),
									"对不起，该服务已被删除");
						}
						if (returnCode.equals("305")) {

							CustomToast.showToast(getApplicationContext(),
									"请添加服务目录");
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

					CustomToast.showToast(getApplicationContext(),
							"上架操作异常，请稍后再试");
				}
			}

			// 推荐服务

			if (url.equals(recommendUrl)) {
				Logger.error("sddsd", data);

				// Starts as "" so a reply that fails to parse falls through to the failure toast
				// instead of throwing on equals.
				String returnCode = "";
				try {
					JSONObject obj = new JSONObject(data);
					returnCode = obj.getString("returnCode");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Success flips the flags so the next menu offers cancel instead of recommend.
				if (returnCode.equals("100")) {
					Logger.error("returnCode", returnCode + "");
					toastHelper.showImageToastAt(getApplicationContext(),
							"已成功推荐", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
					canRecommend = false;
					isRecommended = true;

					recommendIcon.setVisibility(View.VISIBLE);
				} else {
					CustomToast.showToast(getApplicationContext(), "推荐失败，请稍后再试");
				}
			}

			// 取消推荐
			if (url.equals(cancelRecommendUrl)) {
				// Same "" default as the recommend handler, so parse failures end in the failure
				// toast.
				String returnCode = "";
				try {
					JSONObject obj = new JSONObject(data);
					returnCode = obj.getString("returnCode");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Success re-enables recommending and hides the recommend list.
				if (returnCode.equals("100")) {
					Logger.error("returnCode", returnCode + "");
					toastHelper.showImageToastAt(getApplicationContext(),
							"已取消推荐", Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
					canRecommend = true;
					isRecommended = false;
					recommendLayout.setVisibility(View.GONE);
				} else {
					CustomToast.showToast(getApplicationContext(), "取消失败，请稍后再试");
				}
			}

			// 删除服务

			if (url.equals(deleteUrl)) {
				Logger.error("删除服务data", data);
				// Both returnCode "100" and a true "content" are needed; e.g. "100" with content
				// false shows nothing and keeps the screen open.
				String returnCode = null;
				boolean content = false;
				try {
					JSONObject obj = new JSONObject(data);
					returnCode = obj.getString("returnCode");

					content = obj.getBoolean("content");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Success broadcasts "refreshBusinessList" and closes; "302" shows a no-permission
				// message and every other code is silent.
				if ("100".equals(returnCode) && content) {
					CustomToast.showToast(getApplicationContext(), "删除成功");

					Intent intent = new Intent();
					intent.setAction("refreshBusinessList");
					sendBroadcast(intent);
					finish();
				} else if ("302".equals(returnCode)) {
					CustomToast.showToast(getApplicationContext(), "很抱歉，您还没有删除的权限");
				}

			}
		}
	}

	/**
	 * Called with an error text instead of a reply; the text is shown as a toast.
	 */
	@Override
	public void onResult(String errorMessage) {
		CustomToast.showToast(getApplicationContext(), errorMessage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK results are handled here; cancelled results and the WeChat request code
		// 101 fall straight to super.
		if (resultCode == Activity.RESULT_OK) {
			// Counts the new review locally without reloading, e.g. "评价(2)" becomes "评价(3)", and
			// returns before reaching super.
			if (requestCode == appraiseRequestCode) {
				appraiseCount++;
				ratingText.setText("评价(" + appraiseCount + ")");
				return;
			}

			if (requestCode == reasonRequestCode) {
				Logger.error("接收到数据", recommendUrl + "---");

				// The reason text is sent as the "content" parameter to recommendUrl, and the
				// reply is handled in onResult's recommend branch.
				String recommendTo = data.getStringExtra("reason");

				httpClient.setListener((ResultListener) this, recommendUrl);

				RequestParams params = new RequestParams();

				params.put("content", recommendTo);

				Logger.error("heder", credentialType + "");
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.postWithParams(getApplicationContext(), recommendUrl, params);
				showLoading("正在推荐...");

			}
		}

		// Reached for the recommend result and every unhandled case, but not for the review
		// result, which returns early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Ids bound in initViews come from the screen, while the popwindow, share, exit_login and
		// pop_Edit ids come from the popups that receive this activity as their listener.
		switch (v.getId()) {
		case R.id.business_service_detail_back:
			// 点击回退按钮
			finish();
			break;
		// A new menu is built on each click so it reflects the current canRecommend and
		// isRecommended values.
		case R.id.business_service_detail_more:
			// 点击更多按钮，弹出菜单
			morePopup = new BusinessPopup(this, this, canRecommend,
					isRecommended);
			Logger.error("asd", canRecommend + "--" + isRecommended);

			morePopup
					.setOnDismissListener(new ServiceDetailMenuDismissListener(
							this));

			morePopup.showAtLocation((View) findViewById(R.id.main_linear),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.popwindow_jubao:
			// 点击举报
			morePopup.dismiss();
			// The popup item handlers that leave the screen reset the window alpha to 1.0f after
			// dismissing.
			setActivityWindowAlpha(this, 1.0f);
			startActivity(new Intent(this, ReportActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		// The menu must have been opened first, since this handler dismisses morePopup and uses
		// the image list filled by parseServiceDetail.
		case R.id.popwindw_share:

			// 分享至共享平台
			morePopup.dismiss();
			if (shareImageUrls.size() == 0) {
				shareImageUrl = null;
			} else {
				shareImageUrl = (String) shareImageUrls.get(0);
			}

			// The share popup gets the title, first image URL, share link and service name, and
			// this activity as its callback.
			sharePopup = new SharePopup(this, this, shareTitle, shareImageUrl,
					shareUrl, serviceName, "服务");

			sharePopup
					.setOnDismissListener(new ServiceDetailWindowDismissListener(
							this));
			sharePopup.setCallback(this);
			sharePopup.showAtLocation((View) findViewById(R.id.main_linear),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.popwindw_delete:
			// 删除服务

			morePopup.dismiss();
			// The confirm button of this dialog comes back here as R.id.exit_login, which sends
			// the delete request.
			deleteDialog = new ExitLoginPopup(this, this);
			deleteDialog.showAtLocation((View) findViewById(R.id.main_linear),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			deleteDialog
					.setOnDismissListener(new ServiceDetailPopupDismissListener(
							this));
			break;
		// The share popup is only created in the share handler above, so shareImageUrl is always
		// set by the time this runs.
		case R.id.share_toWeibo:
			// 分享到新浪微博
			setActivityWindowAlpha(this, 1.0f);
			sharePopup.dismiss();

			// A stored bind flag means a token is already saved; otherwise the user is sent
			// through Weibo SSO authorisation first.
			boolean bindState = PreferenceHelper.getInstance().getBoolean(
					getApplicationContext(),
					getResources().getString(R.string.app_public),
					getString(R.string.weibo_bind_state), false);

			if (bindState) {
				// 更新状态
				String accessToken = PreferenceHelper.getInstance()
						.getString(
								getApplicationContext(),
								getResources().getString(
										R.string.app_public),
								getResources().getString(
										R.string.weibo_token), "");

				// No image selects update.json; with an image the upload endpoint also receives it
				// as the "url" parameter.
				if (shareImageUrl == null) {

					postWeiboStatus(updateStatusUrl, accessToken);

				} else {

					postWeiboStatus(uploadStatusUrl, accessToken);

				}

			} else {
				// 绑定微博账号
				ssoHandler = new SsoHandler(BusinessServiceDetail.this,
						weiboAuth);
				// Authorisation results go to WeiboAuthCallback; nothing is posted in this branch.
				ssoHandler.authorize(new WeiboAuthCallback(this));

			}

			break;
		case R.id.share_toWeixin:
			// 分享微信
			setActivityWindowAlpha(this, 1.0f);
			sharePopup.dismiss();
			Intent weixinIntent = new Intent(BusinessServiceDetail.this,
					WXEntryActivity.class);
			weixinIntent.putExtra("action", "weixin");
			// The content joins title, name and link with the "&nbsb" separator, e.g.
			// "T&nbsbName&nbsbURL", for WXEntryActivity to read.
			weixinIntent.putExtra("content", shareTitle + "&nbsb" + serviceName
					+ "&nbsb" + shareUrl);
			// Request code 101 is not handled in onActivityResult.
			startActivityForResult(weixinIntent, 101);

			break;
		case R.id.share_toPengyouquan:

			// 分享到微信朋友圈
			setActivityWindowAlpha(this, 1.0f);
			sharePopup.dismiss();

			Intent pengyouquanIntent = new Intent(BusinessServiceDetail.this,
					WXEntryActivity.class);
			pengyouquanIntent.putExtra("action", "pengyou");
			pengyouquanIntent.putExtra("content", shareTitle + "&nbsb"
					+ serviceName + "&nbsb" + shareUrl);
			startActivityForResult(pengyouquanIntent, 101);
			break;
		// The dialog is dismissed and the window alpha restored before the request, and the screen
		// stays open until onResult sees a successful delete.
		case R.id.exit_login:
			// 执行删除服务的操作
			if (deleteDialog != null) {
				setActivityWindowAlpha(this, 1.0f);
				deleteDialog.dismiss();

			}
			showLoading("正在删除...");
			this.deleteUrl = getResources().getString(
					R.string.net_head_business)
					+ "/"
					+ this.serviceId
					+ getResources().getString(R.string.net_remove);

			httpClient.setListener((ResultListener) this, this.deleteUrl);
			httpClient.addHeader(credentialType, credentialValue);

			httpClient.postWithDefaults(getApplicationContext(), this.deleteUrl);
			// 删除成功后再关闭此activity
			break;

		// ownerId stays 0 until a detail reply is parsed, so taps before that do nothing.
		case R.id.business_detail_logo:
			// 点击图标进入个人简介
			if (ownerId != 0) {

				openUserProfile(ownerId + "");
			}

			break;
		case R.id.business_service_detail_pingjia:
			// 点击查看更多评论
			if (this.appraiseCount == 0) {

				CustomToast.showToast(getApplicationContext(), "还没有人进行评价");

				break;
			} else {

				// Opens the review list only when appraiseCount is above 0; otherwise a toast says
				// nobody has reviewed yet.
				Bundle bundle = new Bundle();
				bundle.putInt("id", serviceId);
				settings.startActivityWithBundleAnim(this, BusinessServicePJ.class, bundle,
						R.anim.push_left_in, R.anim.push_left_out);
				break;
			}

		case R.id.business_service_detail_collectBg:
			// 点击收藏按钮
			boolean haveIcon2 = false;

			// Without a login cookie the user is sent to the login screen and no request is made.
			if (useCookie != true) {

				settings.startActivityWithAnim(this, LoginActivity.class,
						R.anim.push_bottom_in, R.anim.push_bottom_out);
				break;
			} else {

				// Compares the current icon's constant state with the normal drawable's; a match
				// means not yet collected, so this tap collects.
				haveIcon2 = collectIcon
						.getDrawable()
						.getConstantState()
						.equals(getResources().getDrawable(
								R.drawable.business_collect_normal)
								.getConstantState());
			}

			if (haveIcon2) {
				// 当前图标是没被收藏的图标，所以显示的时候就是已收藏的图标

				collectUrl = getResources()
						.getString(R.string.net_head_business)
						+ "/"
						+ serviceId
						+ getResources().getString(
								R.string.net_activity_collect);

				showLoading("正在收藏...");

				this.httpClient.setListener((ResultListener) this, this.collectUrl);

				// The credential header is added only when a credential type exists, unlike the
				// other requests in this class.
				if (this.credentialType != null) {

					this.httpClient.addHeader(this.credentialType,
							this.credentialValue);
				}
				this.httpClient.postUrl(collectUrl);

			} else {

				cancelCollectUrl = getResources().getString(
						R.string.net_head_business)
						+ "/"
						+ serviceId
						+ getResources().getString(
								R.string.net_activity_canclecollect);

				showLoading("正在取消收藏···");

				this.httpClient.setListener((ResultListener) this, this.cancelCollectUrl);

				if (this.credentialType != null) {

					this.httpClient.addHeader(this.credentialType,
							this.credentialValue);
				}

				this.httpClient.postUrl(cancelCollectUrl);
			}
			break;
		case R.id.business_detail_yuyue:
			// 预约
			if (useCookie == true) {
				Bundle bundle = new Bundle();
				bundle.putInt("id", serviceId);
				// The cast works because serviceItems is created as an ArrayList, which is
				// Serializable.
				bundle.putSerializable("array", (Serializable) serviceItems);
				settings.startActivityWithBundleAnim(this, BusinessReservationList.class,
						bundle, R.anim.push_left_in, R.anim.push_left_out);
			} else {
				settings.startActivityWithAnim(this, LoginActivity.class,
						R.anim.push_bottom_in, R.anim.push_bottom_out);
			}

			break;
		// Opens the review editor with the service's appraise URL and waits for RESULT_OK under
		// appraiseRequestCode to update the count.
		case R.id.business_detail_pingjia:
			// 评价

			if (useCookie == true) {
				Intent reportIntent = new Intent(this, ReplyActivity.class);

				Bundle reportBundle = new Bundle();
				reportBundle
						.putString(
								"url",
								getResources()
										.getString(R.string.net_head_business)
										+ "/"
										+ serviceId
										+ getResources()
												.getString(
														R.string.net_setvice_appraise));

				reportBundle.putString("type", "asddd");
				reportIntent.putExtras(reportBundle);

				startActivityForResult(reportIntent, appraiseRequestCode);
			} else {

				settings.startActivityWithAnim(this, LoginActivity.class,
						R.anim.push_bottom_in, R.anim.push_bottom_out);
			}
			break;
		case R.id.business_detail_zixun:
			// 拨打电话
			String message = phoneNumber;

			// A missing phone arrives as the text "null", which is skipped just like a null value.
			if (message != null && !message.equals("null")) {
				new AlertDialog.Builder(BusinessServiceDetail.this)
						.setMessage(message)
						.setPositiveButton("拨打",
								new ServiceDetailCallListener(this))
						.setNegativeButton("取消", null).show();
			}

			break;

		case R.id.business_detail_editService:
			// 服务编辑
			// 1.编辑服务信息

			// 2.编辑服务目录，显示相应的dialog

			editPopup = new EditServicePopup(this, this);

			// The edit popup's two items come back here as pop_Edit_Serviceinfo and
			// pop_Edit_directory.
			editPopup.setOnDismissListener(new ServiceDetailPopupCloseListener(
					this));

			editPopup.showAtLocation((View) findViewById(R.id.main_linear),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		case R.id.popwindw_tuijian:
			// 推荐服务
			morePopup.dismiss();
			setActivityWindowAlpha(this, 1.0f);

			Intent recommendIntent = new Intent(this,
					ManagerRecommendedOperation.class);
			// The reason text returns through onActivityResult, which then sends the recommend
			// request.
			startActivityForResult(recommendIntent, reasonRequestCode);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.popwindw_cancel_tuijian:

			morePopup.dismiss();
			setActivityWindowAlpha(this, 1.0f);

			// Uses the cancel URL built in onCreate; the reply is handled in onResult's
			// cancel-recommend branch.
			httpClient.setListener((ResultListener) this, cancelRecommendUrl);

			httpClient.addHeader(credentialType, credentialValue);

			httpClient.postWithDefaults(getApplicationContext(), cancelRecommendUrl);

			break;
		case R.id.business_detail_disonSale:
			// 服务下架
			showLoading("正在下架，请稍后");

			// The URL is rebuilt on each tap and stored before posting so onResult can match the
			// reply.
			this.offSaleUrl = getResources().getString(
					R.string.net_head_business)
					+ "/"
					+ serviceId
					+ getResources().getString(R.string.net_business_disOnSale);

			httpClient.setListener((ResultListener) this, this.offSaleUrl);
			httpClient.addHeader(credentialType, credentialValue);
			httpClient.postWithDefaults(getApplicationContext(), this.offSaleUrl);

			break;
		// Listing is refused locally while the catalogue is empty, because serviceItems is filled
		// only from a non-empty "items" array.
		case R.id.business_detail_onSale:
			// 服务上架

			if (serviceItems.size() == 0) {
				new AlertDialog.Builder(BusinessServiceDetail.this)
						.setMessage("请完成服务的产品目录")
						.setPositiveButton("确定", null).show();
				break;
			} else {
				// 请求onsaleUrl
				this.onSaleUrl = getResources().getString(
						R.string.net_head_business)
						+ "/"
						+ serviceId
						+ getResources().getString(R.string.net_onsale);
				showLoading("正在上架，请稍后");

				httpClient.setListener((ResultListener) this, this.onSaleUrl);
				httpClient.addHeader(credentialType, credentialValue);
				httpClient.postWithDefaults(getApplicationContext(), this.onSaleUrl);
			}

			break;
		case R.id.pop_Edit_Serviceinfo:
			// 服务编辑--》服务编辑
			editPopup.dismiss();
			setWindowAlpha(1.0f);

			Bundle idBundle = new Bundle();
			idBundle.putInt("id", serviceId);
			settings.startActivityWithBundleAnim(this, BusinessEditServiceActivity.class,
					idBundle, R.anim.push_left_in, R.anim.push_left_out);

			break;
		case R.id.pop_Edit_directory:
			// 服务编辑--》编辑服务目录
			editPopup.dismiss();
			setWindowAlpha(1.0f);
			Bundle ediDirectory = new Bundle();
			ediDirectory.putInt("id", serviceId);
			// The "edit" type tells BusinessDirectoryOrEditList to open in edit mode for this
			// service id.
			ediDirectory.putString("type", "edit");
			settings.startActivityWithBundleAnim(this, BusinessDirectoryOrEditList.class,
					ediDirectory, R.anim.push_left_in, R.anim.push_left_out);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_service_detail);

		// Image options for the owner's logo: one placeholder for loading, empty URL and failure,
		// with memory and disk caching.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.common_img_defultimg)
				.showImageForEmptyUri(R.drawable.common_img_defultimg)
				.showImageOnFail(R.drawable.common_img_defultimg)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Views must be bound before the receiver is registered and the request is sent, because
		// replies write straight into them.
		initViews();
		shareTitle = "分享的 爱窝窝的服务";
		registerRefreshReceiver();

		Bundle extras = new Bundle();
		extras = getIntent().getExtras();
		// The launching intent must carry extras with an int "id"; a missing key yields serviceId
		// 0.
		serviceId = extras.getInt("id");

		// With prefix H and serviceId 42 the shared link is "H/42".
		shareUrl = getResources().getString(R.string.net_head_business) + "/"
				+ serviceId;

		Logger.error("id", serviceId + "---");

		// "0" is the fallback when no user is stored, which parseServiceDetail treats as a
		// visitor.
		currentUserId = PreferenceHelper.getInstance().getString(
				getApplicationContext(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_user_id), "0");

		// The recommend URL uses a resource suffix, while the cancel URL uses a literal
		// "/recommend/cancel.json" suffix.
		recommendUrl = getResources().getString(R.string.net_head_business)
				+ "/" + serviceId
				+ getResources().getString(R.string.net_recommend);
		cancelRecommendUrl = getResources().getString(
				R.string.net_head_business)
				+ "/"
				+ serviceId
				+ "/recommend/cancel.json";

		// The loading indicator is shown right after the request is sent and is dismissed at the
		// top of onResult.
		requestServiceDetail();
		showLoading("正在加载...");
	}

	@Override
	protected void onDestroy() {
		// This is the counterpart of the registration made in registerRefreshReceiver during onCreate.
		unregisterReceiver(this.refreshReceiver);
		super.onDestroy();
	}

}
