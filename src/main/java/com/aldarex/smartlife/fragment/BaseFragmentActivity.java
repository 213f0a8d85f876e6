/*
 * Base activity that subclasses can extend. On create it registers itself in ActivityStack and
 * chooses credentials: a stored approval string from preferences comes first, and a cookie file on
 * storage is the fallback. On destroy it removes itself from the stack and cancels ApiClient
 * requests. loggedIn is re-read from AppConfig on each resume, and showLoading and dismissLoading
 * share one LoadingDialog that is created on first use.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.app.ActivityStack;
import com.aldarex.smartlife.util.ActivityNavigator;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.AppConfig;
import com.aldarex.smartlife.util.FileUtils;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;
import com.aldarex.smartlife.widget.LoadingDialog;

public class BaseFragmentActivity extends FragmentActivity {

	public ApiClient requestManager;
	/**
	 * Static, so every subclass instance shares the same ImageLoader and AppConfig.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static AppConfig dataManager = AppConfig.getInstance();
	public ActivityNavigator appConfig;
	public CustomToast messageHelper;
	public FileUtils fileManager;

	public LoadingDialog loadingDialog;

	public String cookieFilePath;
	public boolean loggedIn;

	public String cachePath;
	public String credentialType, credentials;

	/**
	 * The credential and path fields start null and are filled, if at all, only in onCreate.
	 */
	public BaseFragmentActivity() {
		super();

		loggedIn = false;
		this.appConfig = ActivityNavigator.getInstance();
		this.fileManager = FileUtils.getInstance();

		cachePath = null;
		cookieFilePath = null;
		credentialType = null;
		credentials = null;
	}

	/** 
	 * @功能描述     展示加载提示对话框
	 * @param str : 显示的文案
	 */
	public void showLoading(String str) {
		// The dialog is created on the first call and reused afterwards; both branches set the
		// message and show the dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.setMessage(str);
			loadingDialog.show();
		} else {
			loadingDialog.setMessage(str);
			loadingDialog.show();
		}
	}

	/** 
	 * @功能描述 	关闭加载对话框
	 */
	public void dismissLoading() {
		// Does nothing when no dialog exists yet or it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	/** 
	 * @功能描述 	查看是否已登录
	 * @return
	 */
	public boolean hasUserCookie() {
		// Reads share_usercookie from PersionalInfo with a default of false. This is separate from
		// the loggedIn field, which comes from AppConfig.
		boolean LoginState = PreferenceHelper.getInstance().getBoolean(
				getApplicationContext(),
				getResources().getString(
						R.string.PersionalInfo),
				getResources().getString(
						R.string.share_usercookie), false);

		return LoginState;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses that call super.onCreate before their own setContentView get a window with no
		// title; requesting the feature after content is set would throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().addActivity(this);

		loggedIn = AppConfig.isLoggedIn(getApplicationContext());
		messageHelper = CustomToast.getInstance(getApplicationContext());
		requestManager = ApiClient.getInstance();

		String cookiestring = PreferenceHelper.getInstance()
				.getString(
						getApplicationContext(),
						getResources().getString(
								R.string.PersionalInfo),
						getResources().getString(
								R.string.share_USER_approve), null);

		// The preference value wins: if share_USER_approve is stored, the type is UserCredentials
		// and the file is never checked. Otherwise, if the cookie file exists, readFile's result
		// becomes AppCredentials. If neither is present, both fields stay null.
		if (cookiestring != null) {
			credentialType = "UserCredentials";
			credentials = cookiestring;
		} else if (fileManager.fileExists("/smartlife/app/cookie.db")) {
			cookieFilePath = fileManager.readFile("/smartlife/app",
					"cookie.db");
			credentialType = "AppCredentials";
			credentials = cookieFilePath;
		}
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		// Requests are cancelled through the application context before super.onDestroy runs.
		requestManager.cancelRequests(getApplicationContext(), false);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume, so a login state changed elsewhere is picked up when this screen
		// returns.
		loggedIn = AppConfig.isLoggedIn(getApplicationContext());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
