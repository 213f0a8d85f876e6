/*
 * Handles the replies to PendingOrderFragment2's page requests using the fragment's fields. A body
 * with returnCode "100" goes to parseOrders, and no count is reported. A failure steps pageIndex
 * back and shows an error. onFinish stops the list animations and hides the loading indicator
 * after either outcome.
 */
package com.aldarex.smartlife.fragment;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

/**
 * Order list response handler
 */
class PendingOrderResponseHandler extends AsyncHttpResponseHandler {
	final PendingOrderFragment2 fragment;

	PendingOrderResponseHandler(PendingOrderFragment2 outer) {
		fragment = outer;
	}

	@Override
	public void onFailure(Throwable t, String content) {
		// A failed load-more goes back one page, so the next pull asks for the same page again.
		if (fragment.pageIndex > 0) {
			fragment.pageIndex--;
		}
		// If rows exist, they stay and a toast reports the failure. If the list is empty, the
		// empty-state panel shows the message.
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
		fragment.stopLoading();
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
		// Any other code leaves the list and the panel as loadOrders left them. A body that is not
		// JSON or lacks returnCode has already shown 数据解析失败.
		if (returnCode != null && returnCode.equals("100")) {
			fragment.parseOrders(content);
		}
		super.onSuccess(content);
	}
}
