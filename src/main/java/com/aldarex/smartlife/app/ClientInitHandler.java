/*
 * Handles the HTTP reply to a chat initialisation request for a DialogBaseActivity. Both outcomes
 * first close the activity's loading indicator. A failed request or a returnCode other than "100"
 * only shows a toast. On success it copies clientId, topicId and globalListener from the reply's
 * "content" object into the activity's fields and into preferences. It then resets clientIds to
 * hold only the new clientId and hands the activity to connectAndLoadTopicHistory.
 */
package com.aldarex.smartlife.app;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

import java.util.HashSet;

import org.json.JSONObject;

class ClientInitHandler extends AsyncHttpResponseHandler {

    final DialogBaseActivity activity;

    ClientInitHandler(DialogBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        activity.dismissLoading();
        CustomToast.showToast(activity.getApplicationContext(), "初始化失败,请您检查您的网络");
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        Logger.error("content", content);
        activity.dismissLoading();
        try {
            // The reply is parsed twice, here and again for "content". A body that is not JSON or
            // has no returnCode throws into the catch, so no toast is shown.
            if (!new JSONObject(content).getString("returnCode").equals("100")) {
                CustomToast.showToast(activity.getApplicationContext(), "登陆异常，请您稍后再试");
            } else {
                JSONObject obj = new JSONObject(content).getJSONObject("content");
                activity.clientId = obj.getString("clientId");
                PreferenceHelper.getInstance().putString(activity
                                .getApplicationContext(),
                        activity.getResources().getString(R.string.PersionalInfo),
                        activity.getResources().getString(R.string.share_clientid), activity.clientId);
                activity.topicId = obj.getString("topicId");
                PreferenceHelper.getInstance().putString(activity
                                .getApplicationContext(),
                        activity.getResources().getString(R.string.PersionalInfo),
                        activity.getResources().getString(R.string.share_topicid), activity.topicId);
                // globalListener is stored as historyClientId. Each getString throws if its key is
                // absent. A reply without topicId, for example, keeps the clientId already saved
                // but never reaches connectAndLoadTopicHistory.
                activity.historyClientId = obj.getString("globalListener");
                PreferenceHelper.getInstance().putString(activity
                                .getApplicationContext(),
                        activity.getResources().getString(R.string.PersionalInfo),
                        activity.getResources().getString(R.string.share_history_clinetid), activity.historyClientId);
                // A new set replaces any earlier one, so after a re-init it holds exactly one id.
                activity.clientIds = new HashSet<String>();
                activity.clientIds.add(activity.clientId);
                Logger.error("client id  topicid", activity.clientId + "--" + activity.topicId);
                DialogBaseActivity.connectAndLoadTopicHistory(activity);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
