/*
 * Shows the splash screen and handles first-launch setup. When online, it also asks the server for
 * update information and stores it in preferences. If the cookie database file is missing on
 * external storage, onCreate only requests a cookie. Otherwise it fades the splash in over two
 * seconds and attaches an animation listener that moves on to the guide, community locating or the
 * main tabs. The guide flag and the stored address, which GuideClickListener also writes or reads,
 * choose which listener is attached.
 */
package com.aldarex.smartlife.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.loopj.android.http.RequestParams;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.chat.ChatMessageListener;
import com.aldarex.smartlife.push.PushRegisterCallback;
import com.aldarex.smartlife.push.RegisterListener;
import com.aldarex.smartlife.util.AppConfig;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.util.ResultListener;

import org.json.JSONObject;

public class LoadingActivity extends DialogBaseActivity implements ResultListener,ChatMessageListener, RegisterListener {

	View loadingView;

	private boolean guideShown;
	private boolean firstLaunch;
	PushRegisterCallback pushManager;

	String cookieValue = null;

	/**
	 * Posts the device type and id to the cookie URL with a CookieResponseHandler. It returns
	 * cookieValue as it stands when the post call returns, which is null unless something has set
	 * it, and onCreate ignores the result.
	 */
	private String requestCookie(Context context) {
		RequestParams rp = new RequestParams();
		rp.put("device", "android");
		rp.put("deviceId", AppConfig.getDeviceId(getApplicationContext()));
		httpClient.post(getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_appCookieUrl), rp,
				new CookieResponseHandler(LoadingActivity.this));
		return cookieValue;
	}

	private void requestUpdateInfo() {

		// Falls back to "1.0" when reading the version name throws, so the request is still sent.
		String version = "1.0";
		try {
			version = fileStorage.getVersionName(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams rp = new RequestParams();
		rp.put("version", version);
		rp.put("device", "android");
		String url = getResources().getString(R.string.net_head)
				+ getResources().getString(R.string.net_getVersionUrl);
		// Registers this activity against the URL; its onResult parses the version reply.
		httpClient.setListener(this, url);
		// The credential header is added only when a credential type is set.
		if (credentialType != null)
			httpClient.addHeader(credentialType, credentialValue);
		httpClient.postWithParams(this, url, rp);
	}

	// Asks the launcher to install a home screen shortcut for this app.
	@SuppressWarnings("deprecation")
	private void addHomeShortcut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		// With "duplicate" set to false, the launcher is asked not to add a second copy of the
		// shortcut.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource
				.fromContext(this, R.drawable.logo);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				shortcutIconResource);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut launches this activity by its full class name, so renaming or moving the
		// class breaks it.
		ComponentName componentName = new ComponentName(getPackageName(),
				"com.aldarex.smartlife.app.LoadingActivity");
		intent.setComponent(componentName);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		sendBroadcast(shortcut);
	}

	@Override
	public void onResult(String result, String url) {
		if(result != null){
			Logger.error("loading页面获得的版本更新数据", result);
			try {
				JSONObject json = new JSONObject(result);
				// content is read before returnCode is checked, so a reply without a content
				// object throws and is dropped.
				JSONObject content =json.getJSONObject("content");
	    		String returnCode = json.getString("returnCode");
	    		// Only returnCode "100" is stored. All four fields are read before any write, so a
	    		// missing key throws before anything is saved and none of the stored values
	    		// change.
	    		if("100".equals(returnCode)){
	    			boolean forceUpdate = content.getBoolean("forceUpdate");
	    			boolean smallVersion = content.getBoolean("hasUpdate");
					String smallVersion_address = content.getString("download");
	    			String latest_version = content.getString("version");

	    			PreferenceHelper.getInstance().putBoolean(getApplicationContext(),
	    					getResources().getString(R.string.app_public),
	    					getResources().getString(R.string.force_update),
	    					forceUpdate);
	    			PreferenceHelper.getInstance().putBoolean(getApplicationContext(),
	    					getResources().getString(R.string.app_public),
	    					getResources().getString(R.string.smallVersion),
	    					smallVersion);
	    			PreferenceHelper.getInstance().putString(getApplicationContext(),
	    					getResources().getString(R.string.app_public),
	    					getResources().getString(R.string.smallVersion_address),
	    					smallVersion_address);
	    			PreferenceHelper.getInstance().putString(getApplicationContext(),
	    					getResources().getString(R.string.app_public),
	    					getResources().getString(R.string.latest_version),
	    					latest_version);
	    		}
	    	} 
	    	catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onRegistered(String regid) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pushManager = new PushRegisterCallback(getApplicationContext());
		pushManager.setListener(this);
		loadingView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.loading, null);
		setContentView(loadingView);
		guideShown = PreferenceHelper.getInstance().getBoolean(
				getApplicationContext(),
				getResources().getString(R.string.app_public),
				getResources().getString(R.string.guide), false);
		// A missing isFirst key counts as a first launch. The shortcut is requested once, and the
		// flag is then cleared so later starts skip it.
		firstLaunch = PreferenceHelper.getInstance().getBoolean(
				getApplicationContext(),
				getResources().getString(R.string.app_public),
				getResources().getString(R.string.isFirst), true);
		if (firstLaunch) {
			addHomeShortcut();
			PreferenceHelper.getInstance().putBoolean(
					getApplicationContext(),
					getResources().getString(R.string.app_public),
					getResources().getString(R.string.isFirst), false);
		}
		// Update info is requested only when isOnline is set, and initImConnection additionally
		// needs useCookie.
		if (isOnline){
			requestUpdateInfo();
			if (useCookie)
				initImConnection();
		}

		// Without the cookie file, only a cookie request is made here; this method starts no
		// animation or navigation in that case.
		boolean has_app = fileStorage.existsOnExternalStorage("/smartlife/app/cookie.db");
		if (!has_app) {
			Logger.error("loading页面", "no find  appcookie");
			requestCookie(getApplicationContext());
		} else {
			Logger.error("loading页面", "has appcookie");
			boolean isGuide = PreferenceHelper.getInstance().getBoolean(
					getApplicationContext(),
					getResources().getString(R.string.app_public),
					getResources().getString(R.string.guide), false);
			if (!isGuide) {
				// Each branch runs the same two-second fade from 30% to full opacity and differs
				// only in the listener that handles its end.
				AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
				animation.setDuration(2000);
				loadingView.startAnimation(animation);
				animation
						.setAnimationListener(new LoadingToGuideListener(LoadingActivity.this));
			} else {
				String userAddress = PreferenceHelper.getInstance().getString(
						getApplicationContext(),
						getResources().getString(R.string.share_xiaoqu),
						getResources().getString(R.string.share_community),
						null);
				// If the guide has been seen but no address is stored under
				// share_xiaoqu/share_community, LoadingToLocatingListener is attached; if an
				// address is stored, LoadingToMainListener is attached.
				if (userAddress == null) {
					Logger.error("loading页面", "没有用户地址");
					AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
					animation.setDuration(2000);
					loadingView.startAnimation(animation);
					animation
							.setAnimationListener(new LoadingToLocatingListener(LoadingActivity.this));
				} else {
					AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
					animation.setDuration(2000);
					loadingView.startAnimation(animation);
					animation
							.setAnimationListener(new LoadingToMainListener(LoadingActivity.this));
				}
			}
		}

	}

	// The back key is ignored while loading.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
