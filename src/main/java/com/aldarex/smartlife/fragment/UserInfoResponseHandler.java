/*
 * Handles the user-info reply for UserPersionActivity, and both outcomes first dismiss the loading
 * indicator. Failure shows a network-failure toast. Success with a body goes to parseUserInfo,
 * while success without one shows a data-error toast.
 */
package com.aldarex.smartlife.fragment;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

class UserInfoResponseHandler extends AsyncHttpResponseHandler {

    final UserPersionActivity activity;

    UserInfoResponseHandler(final UserPersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        activity.dismissLoading();
        Toast.makeText(activity.getApplicationContext(), "网络连接失败",
                1000).show();
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        activity.dismissLoading();
        // A success with a null body is not parsed; the toast is shown instead.
        if (content != null) {
            activity.parseUserInfo(content);
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    "数据异常，请稍后再试", 1000).show();
        }
    }
}
