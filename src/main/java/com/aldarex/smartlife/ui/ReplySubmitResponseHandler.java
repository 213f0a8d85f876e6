/*
 * Response handler for submitting a reply that sends both outcomes to
 * ReplyActivity.handleReplyResponse, together with the activity's current url.
 */
package com.aldarex.smartlife.ui;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ReplySubmitResponseHandler extends AsyncHttpResponseHandler {

    final ReplyActivity replyActivity;

    ReplySubmitResponseHandler(ReplyActivity replyActivity) {
        this.replyActivity = replyActivity;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // A null response is what marks failure for handleReplyResponse; the error and content are
        // not passed on.
        replyActivity.handleReplyResponse(null, replyActivity.url);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        replyActivity.handleReplyResponse(response, replyActivity.url);
    }
}
