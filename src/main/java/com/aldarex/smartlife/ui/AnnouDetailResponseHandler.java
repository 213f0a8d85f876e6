/*
 * Routes the reply of an async HTTP request back to AnnouDetailActivity. Both failure and success
 * call onResult with the body text and the activity's commentUrl, so the activity handles the two
 * outcomes the same way.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;

class AnnouDetailResponseHandler extends AsyncHttpResponseHandler {
    final AnnouDetailActivity activity;

    AnnouDetailResponseHandler(AnnouDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        activity.onResult(content, activity.commentUrl);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
        activity.onResult(content, activity.commentUrl);
    }
}
