/*
 * Handles the HTTP reply that initializes ChatActivity's chat session. Every outcome first
 * dismisses the loading indicator. A failure or a bad reply disables input and shows a toast. On
 * success the topic, client and history ids are stored on the activity and in the PersionalInfo
 * preferences, and then a topic or private connection is opened.
 */
package com.aldarex.smartlife.chat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

import java.util.HashSet;

import org.json.JSONObject;

class SessionResponseHandler extends AsyncHttpResponseHandler {
	final ChatActivity activity;

	SessionResponseHandler(ChatActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		activity.dismissLoading();
		activity.disableInputs();
		CustomToast.showToast(activity.getApplicationContext(), "初始化失败,请您检查您的网络");
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		Logger.error("content", content);
		activity.dismissLoading();

		try {
			JSONObject obj = new JSONObject(content);
			String returncode = obj.getString("returnCode");
			// Only the exact string 100 counts as success; any other code returns before any id is
			// stored or any connection is attempted.
			if (!returncode.equals("100")) {
				CustomToast.showToast(activity.getApplicationContext(), "登陆异常，请您稍后再试");
				activity.disableInputs();
				return;
			}
			// All ids are read before any is saved, so a missing key leaves none of them
			// stored. The JSONException disables input and shows a message, and no connection is made.
			JSONObject ok = new JSONObject(content).getJSONObject("content");
			activity.topicId = ok.getString("topicId");
			activity.clientId = ok.getString("clientId");
			activity.historyClientId = ok.getString("globalListener");
			PreferenceHelper.getInstance().putString(activity.getApplicationContext(), activity.getResources().getString(R.string.PersionalInfo),
					activity.getResources().getString(R.string.share_clientid), activity.clientId);
			PreferenceHelper.getInstance().putString(activity.getApplicationContext(), activity.getResources().getString(R.string.PersionalInfo),
					activity.getResources().getString(R.string.share_topicid), activity.topicId);

			PreferenceHelper.getInstance().putString(activity.getApplicationContext(), activity.getResources().getString(R.string.PersionalInfo),
					activity.getResources().getString(R.string.share_history_clinetid), activity.historyClientId);
			// The set is replaced, not added to, so it holds only the newly issued client id.
			activity.topicClientIds = new HashSet();
			activity.topicClientIds.add(activity.clientId);
			Logger.error("client id  topicid", activity.clientId + "--" + activity.topicId);
			// Both connect calls come after the ids are set on the activity and saved, so they see
			// the new values.
			if (activity.imClientId == null)
				activity.connectTopic();
			else
				activity.connectPrivate();

		} catch (Exception e) {
			// Any exception here, not only one from JSON parsing, ends in the same toast and
			// disabled input.
			e.printStackTrace();
			CustomToast.showToast(activity.getApplicationContext(), "登陆异常，请您稍后再试");
			activity.disableInputs();
		}

	}
}
