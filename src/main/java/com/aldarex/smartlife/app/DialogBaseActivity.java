/*
 * On creation, the activity joins the ActivityStack, takes the shared ApiClient and toast helper,
 * and records whether a network is connected. It also loads credentials and chat ids from
 * preferences, and onResume reloads them. Chat setup posts to the chat-room URL, sending the
 * credential header when one exists. One static IM client, shared by all screens, serves connect,
 * topic history and offline messages. Push calls go to the push client instance.
 */
package com.aldarex.smartlife.app;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.push.PushRegisterCallback;
import com.aldarex.smartlife.util.ActivityNavigator;
import com.aldarex.smartlife.util.ApiClient;
import com.aldarex.smartlife.util.AppConfig;
import com.aldarex.smartlife.util.FileUtils;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;
import com.aldarex.smartlife.widget.LoadingDialog;
import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnIM;
import com.dorrevex.push.AnPush;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/**
 * Base of the app's plain-Activity screens: the shared HTTP client, the credential header, the
 * file helper, the navigator, the loading dialog, and the push and IM hooks. Its FragmentActivity
 * twin is fragment.BaseFragmentActivity.
 */
public class DialogBaseActivity extends Activity {

	static final String IM_APP_KEY = "YOUR_ARROWNOCK_APP_KEY";
	/**
	 * The single channel used by registerPush and unregisterPush.
	 */
	static final String PUSH_CHANNEL = "smartlife";

	/** Static, so every screen shares one loader. */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/** One IM connection for the whole app. */
	static AnIM anIM;

	public ApiClient httpClient;
	public FileUtils fileStorage;
	public ActivityNavigator settings;
	public CustomToast toastHelper;
	public LoadingDialog loadingDialog;

	public String credentialType, credentialValue;
	public String cookiePath;
	public String clientId, topicId, historyClientId;
	public Set<String> clientIds;
	/**
	 * Set once in onCreate from the active network; it is not refreshed on resume.
	 */
	public boolean isOnline;
	/** Logged in. */
	public boolean useCookie;

	public DialogBaseActivity() {
		super();
		this.settings = ActivityNavigator.getInstance();
		this.fileStorage = FileUtils.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().addActivity(this);

		httpClient = ApiClient.getInstance();
		toastHelper = CustomToast.getInstance(getApplicationContext());
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing ConnectivityManager or no active network counts as offline.
		isOnline = network != null && network.isConnected();
		readCredentials();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a login or logout done on another screen is picked up.
		readCredentials();
	}

	@Override
	protected void onDestroy() {
		ActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Stored user credentials take precedence; the cookie file is read only when none are stored.
	 * If neither exists, credentialType and credentialValue stay null.
	 */
	private void readCredentials() {
		// useCookie follows AppConfig.isLoggedIn, regardless of which credential source is chosen
		// below.
		useCookie = AppConfig.isLoggedIn(getApplicationContext());
		String approve = pref(R.string.share_USER_approve);
		if (approve != null) {
			credentialType = "UserCredentials";
			credentialValue = approve;
		} else if (fileStorage.fileExists("/smartlife/app/cookie.db")) {
			// The cookie file's content becomes the value sent under the AppCredentials header.
			cookiePath = fileStorage.readFile("/smartlife/app", "cookie.db");
			credentialType = "AppCredentials";
			credentialValue = cookiePath;
		} else {
			credentialType = null;
			credentialValue = null;
		}
		// These three ids are re-read on every call; a null means the key is not stored.
		clientId = pref(R.string.share_clientid);
		topicId = pref(R.string.share_topicid);
		historyClientId = pref(R.string.share_history_clinetid);
	}

	private String pref(int key) {
		// Reads from the preference file named by PersionalInfo, using the resource string as the
		// key. The null default is how callers detect a missing entry.
		return PreferenceHelper.getInstance().getString(getApplicationContext(),
				getString(R.string.PersionalInfo), getString(key), null);
	}

	public void showLoading(String str) {
		// The dialog is created once and reused. Later calls only update the message.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(str);
		loadingDialog.show();
	}

	public void dismissLoading() {
		// Does nothing when no dialog was ever created or when it is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
	}

	/** Asks the backend for this user's chat ids; ClientInitHandler stores them and joins the room. */
	public void initImConnection() {
		postChatRoom(new ClientInitHandler(this));
	}

	/** Asks the backend for this user's client id; LoginResultHandler stores it and connects. */
	public void initChat() {
		postChatRoom(new LoginResultHandler(this));
	}

	private void postChatRoom(com.loopj.android.http.AsyncHttpResponseHandler handler) {
		// With neither stored credentials nor a cookie file, the request goes out with no
		// credential header.
		if (credentialType != null) {
			httpClient.addHeader(credentialType, credentialValue);
		}
		httpClient.post(getString(R.string.net_head) + getString(R.string.net_chatroom), handler);
	}

	/** Connects the client and asks for the community room's history. */
	static void connectAndLoadTopicHistory(DialogBaseActivity activity) {
		// initChat runs first so the static client exists. The history request is skipped when the
		// client could not be created or no topic id is stored.
		initChat(activity);
		if (anIM != null && activity.topicId != null) {
			anIM.getTopicHistory(activity.topicId, activity.historyClientId, 1, 0L,
					new HistoryMessageCallback(activity));
		}
	}

	/** Connects the IM client under the stored client id. */
	static void initChat(DialogBaseActivity activity) {
		try {
			if (anIM == null) {
				// Built with the application context rather than the activity, because the static
				// client outlives any one screen.
				anIM = new AnIM(activity.getApplicationContext(), IM_APP_KEY);
			}
			// Connects only with a stored client id and only when not already online, so repeated
			// calls do not reconnect.
			if (activity.clientId != null && !anIM.isOnline()) {
				anIM.connect(activity.clientId);
			}
		} catch (ArrownockException e) {
			// A failure is only logged. If construction failed, anIM stays null and the callers'
			// null checks skip their requests.
			Logger.error("IM", e.getMessage());
		}
	}

	/** Asks for the messages that reached this client while it was away. */
	void requestOfflineMessages() {
		// Does nothing until the IM client exists and clientIds has been filled.
		if (anIM != null && clientIds != null) {
			anIM.getHistory(clientIds, clientId, 20, 0L, new OfflineMessageCallback(this));
		}
	}

	public void disconnectIm() {
		if (anIM != null) {
			try {
				anIM.disconnect();
			} catch (ArrownockException e) {
				Logger.error("IM", e.getMessage());
			}
			// Cleared even when disconnect throws, so the next initChat builds a fresh client.
			anIM = null;
		}
	}

	/** Registers this device for push; the callback stores the id and tells its listener. */
	public void registerPush(PushRegisterCallback callback) {
		// Errors from the push client are logged and not thrown, so the caller sees no failure;
		// the same holds for the other push methods.
		try {
			AnPush push = AnPush.getInstance(getApplicationContext());
			push.setCallback(callback);
			push.register(Arrays.asList(PUSH_CHANNEL));
		} catch (ArrownockException e) {
			Logger.error("push", e.getMessage());
		}
	}

	public void unregisterPush() {
		try {
			AnPush.getInstance(getApplicationContext()).unregister(Arrays.asList(PUSH_CHANNEL));
		} catch (ArrownockException e) {
			Logger.error("push", e.getMessage());
		}
	}

	public void enablePush() {
		try {
			AnPush.getInstance(getApplicationContext()).enable();
		} catch (ArrownockException e) {
			Logger.error("push", e.getMessage());
		}
	}

	public void disablePush() {
		try {
			AnPush.getInstance(getApplicationContext()).disable();
		} catch (ArrownockException e) {
			Logger.error("push", e.getMessage());
		}
	}

	/** A chat message for a screen that listens to none. */
	public void onMessage(String message, Map data) {
	}

	/**
	 * Does nothing here; a screen that sends chat messages can override it.
	 */
	public void onSendResult(boolean success, int code) {
	}
}
