/*
 * Base for the app's fragments. It holds singleton helpers, a reusable loading dialog, the login
 * flag and a credential header pair. onCreateView fills isLoggedIn, toastHelper, appConfig,
 * credentialKey and credentialValue. A subclass that overrides onCreateView without calling super
 * leaves these at their field defaults: false, or null.
 */
package com.aldarex.smartlife.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.ActivityNavigator;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.FileUtils;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;
import com.aldarex.smartlife.widget.LoadingDialog;

public class BaseFragment extends Fragment {

	protected ResultCallback resultCallback;
	/**
	 * Static, so every fragment instance shares one loader.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public ActivityNavigator dataManager = ActivityNavigator.getInstance();
	public FileUtils fileStorage = FileUtils.getInstance();
	public ApiClient appConfig;
	public CustomToast toastHelper;
	public boolean isLoggedIn = false;

	public String token = null;
	public String cookiePath = null;

	/**
	 * Header name and value for authenticated requests. Both stay null when neither a stored
	 * credential nor the cookie file exists.
	 */
	public String credentialKey = null;
	public String credentialValue = null;

	public void setResultCallback(final ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	public LoadingDialog loadingDialog;

	/**
	 * The dialog is created on first use and kept. Later calls only change the message and show
	 * the same dialog again.
	 */
	public void showLoading(String string) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setMessage(string);
			loadingDialog.show();
		} else {
			loadingDialog.setMessage(string);
			loadingDialog.show();
		}
	}

	/**
	 * Does nothing if showLoading was never called, because the dialog is created lazily.
	 */
	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isLoggedIn = PreferenceHelper.getInstance()
				.getBoolean(
						getActivity(),
						getResources().getString(R.string.PersionalInfo),
						getResources().getString(R.string.share_usercookie),
						false);
		toastHelper = CustomToast.getInstance(getActivity());
		appConfig = ApiClient.getInstance();

		String approveText = PreferenceHelper.getInstance().getString(
				getActivity(),
				getResources().getString(R.string.PersionalInfo),
				getResources().getString(R.string.share_USER_approve), null);
		// A stored preference credential wins and is sent as "UserCredentials". Only without one
		// is the cookie file read and sent as "AppCredentials".
		if (approveText != null) {
			credentialKey = "UserCredentials";
			credentialValue = approveText;
		} else if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
			cookiePath = fileStorage.readFile("/smartlife/app", "cookie.db");
			credentialKey = "AppCredentials";
			credentialValue = cookiePath;
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
