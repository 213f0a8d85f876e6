/*
 * Handles the server reply to an invite post. Success shows a toast. Failure parses the body as
 * JSON with error_code and error fields. A "repeat content!" error shows a try-later toast; any
 * other case where an error code was read starts Weibo SSO authorization, whose
 * WeiboInviteAuthListener shares again once a token arrives.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.aldarex.smartlife.util.Logger;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class InviteResponseHandler extends AsyncHttpResponseHandler {
    final InviteActivity activity;

    InviteResponseHandler(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        Logger.error("error", content);
        String code = null;
        String errMsg = null;
        // If the body isn't JSON or lacks error_code, code stays null and nothing more happens. If
        // error_code parses but error is missing, errMsg stays null and the else branch still
        // reauthorizes.
        try {
            JSONObject obj = new JSONObject(content);
            code = obj.getString("error_code");
            errMsg = obj.getString("error");

        } catch (Exception e) {
            e.printStackTrace();

        }
        if ("repeat content!".equals(errMsg)) {
            CustomToast.showToast(activity.getApplicationContext(),
                    "邀请次数频繁，请稍后再试");
        } else if (code != null) {
            // The new SsoHandler is kept on the activity for the length of the authorization flow.
            activity.ssoHandler = new SsoHandler(activity, activity.weiboAuth);
            activity.ssoHandler.authorize(new WeiboInviteAuthListener(activity));
        }
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        CustomToast.showToast(activity.getApplicationContext(),
                "邀请成功");
    }
}
