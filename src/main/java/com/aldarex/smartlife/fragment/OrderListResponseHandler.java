/*
 * Handles the replies to MyOrderFragment's page requests. Only returnCode "100" reaches
 * parseOrders, after which the size of acceptedOrders goes to resultCallback. A failure steps page
 * back and shows an error either as a toast or in the empty panel. onFinish calls stopRefreshing
 * and dismissLoading after either outcome.
 */
package com.aldarex.smartlife.fragment;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

/**
 * Order list response handler
 */
class OrderListResponseHandler extends AsyncHttpResponseHandler {
	final MyOrderFragment fragment;

	OrderListResponseHandler(MyOrderFragment outer) {
		fragment = outer;
	}

	@Override
	public void onFailure(Throwable t, String content) {
		// A failed load-more goes back one page, so the next pull asks for the same page again.
		if (fragment.page > 0) {
			fragment.page--;
		}
		// Existing rows stay visible, with a toast. An empty list gets the failure text in the
		// panel instead.
		if (fragment.orders.size() > 0) {
			fragment.listView.setVisibility(View.VISIBLE);
			CustomToast.showToast(fragment.getActivity(), "网络加载失败");
		} else {
			fragment.noDataLayout.setVisibility(View.VISIBLE);
			fragment.noDataText.setText("网络加载失败");
		}
		super.onFailure(t, content);
	}

	@Override
	public void onFinish() {
		fragment.stopRefreshing();
		fragment.dismissLoading();
		super.onFinish();
	}

	@Override
	public void onSuccess(String content) {
		String returnCode = null;
		try {
			JSONObject json = new JSONObject(content);
			returnCode = json.getString("returnCode");
		} catch (Exception e) {
			e.printStackTrace();
			fragment.noDataLayout.setVisibility(View.VISIBLE);
			fragment.noDataText.setText("数据解析失败");
		}
		// Any other code, or an unparsable body, skips parsing and the callback.
		if (returnCode != null && returnCode.equals("100")) {
			fragment.parseOrders(content);

			if (fragment.resultCallback != null) {

				fragment.resultCallback.onResult(fragment.acceptedOrders.size());
			}
		}
		super.onSuccess(content);
	}
}
