/*
 * Handles the reply to the POST that loadOrders starts. A reply whose returnCode is "100" goes to
 * parseOrders, which fills the list; a network failure or unreadable JSON shows a message instead.
 * onFinish hides the progress bar that loadOrders showed.
 */
package com.aldarex.smartlife.fragment;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class OrderResponseHandler2 extends AsyncHttpResponseHandler {
    final PendingOrderFragment3 fragment;

    OrderResponseHandler2(PendingOrderFragment3 pendingOrderFragment) {
        fragment = pendingOrderFragment;
    }

    @Override
    public void onFailure(Throwable throwable, String s) {
        // loadOrders hid the list; if groups from an earlier load are still held, they are shown
        // again along with a toast, otherwise the empty view shows the failure text.
        if (fragment.groups.size() > 0) {
            fragment.orderListView.setVisibility(View.VISIBLE);

            CustomToast.showToast(fragment.getActivity(), "网络加载失败");
        } else {
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.emptyText.setText("网络加载失败");
        }
        super.onFailure(throwable, s);
    }

    @Override
    public void onFinish() {
        fragment.progressBar.setVisibility(View.GONE);
        super.onFinish();
    }

    @Override
    public void onSuccess(String s) {

        String returnCode = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            returnCode = jsonObject.getString("returnCode");

        } catch (Exception e) {
            e.printStackTrace();
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.emptyText.setText("数据解析失败");
        }
        // Any other returnCode skips parsing, so the list and the empty view stay hidden as
        // loadOrders left them.
        if (returnCode != null && returnCode.equals("100")) {
            fragment.parseOrders(s);
            if (fragment.resultCallback != null) {
                // The callback receives the number of keys in orderMap after parsing.
                fragment.resultCallback.onResult(fragment.orderMap.size());
            }
        }
        super.onSuccess(s);

    }
}
