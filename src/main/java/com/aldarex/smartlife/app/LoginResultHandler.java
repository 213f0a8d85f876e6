/*
 * Handles the HTTP reply to a login request for a DialogBaseActivity. The loading indicator closes
 * on either outcome. A failure or a returnCode other than "100" shows a toast. On success only
 * clientId is taken from the "content" object. It is kept on the activity and saved to preferences
 * before the activity goes to initChat.
 */
package com.aldarex.smartlife.app;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.R;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.util.PreferenceHelper;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class LoginResultHandler extends AsyncHttpResponseHandler {

    final DialogBaseActivity activity;

    LoginResultHandler(DialogBaseActivity activity) {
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
            if (!new JSONObject(content).getString("returnCode").equals("100")) {
                CustomToast.showToast(activity.getApplicationContext(), "登陆异常，请您稍后再试");
            } else {
                JSONObject obj = new JSONObject(content).getJSONObject("content");
                activity.clientId = obj.getString("clientId");
                PreferenceHelper.getInstance().putString(activity
                                .getApplicationContext(),
                        activity.getResources().getString(R.string.PersionalInfo),
                        activity.getResources().getString(R.string.share_clientid), activity.clientId);
                // Reached only when clientId is present. A missing key throws out of getString
                // into the catch, which just prints the trace.
                DialogBaseActivity.initChat(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
