/*
 * Passes the HTTP reply for a page request to the fragment's onResult, with the fragment's url as
 * the type. Failure also forwards its body, so onResult sees null only when no body came back.
 */
package com.aldarex.smartlife.fragment;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ActivityListResponseHandler2 extends
        AsyncHttpResponseHandler {
    final ActivityListFragment3 fragment;

    ActivityListResponseHandler2(
            final ActivityListFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        fragment.onResult(content, fragment.url);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);

        fragment.onResult(content, fragment.url);
    }
}
