/*
 * Handles the replies to AcceptedOrderFragment's page requests by working directly on the
 * fragment's fields. On success, the body goes to parseOrders only when returnCode is "100", and
 * the accepted count is then reported. On failure, the page is rolled back and an error is shown.
 * onFinish stops the list animations and the loading indicator after either outcome.
 */
package com.aldarex.smartlife.fragment;

import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

/**
 * Order list response handler
 */
class AcceptedOrderResponseHandler extends AsyncHttpResponseHandler {
	final AcceptedOrderFragment fragment;

	AcceptedOrderResponseHandler(AcceptedOrderFragment outer) {
		fragment = outer;
	}

	@Override
	public void onFailure(Throwable t, String content) {
		// A failed load-more goes back one page, so the next pull asks for the same page again.
		if (fragment.pageIndex > 0) {
			fragment.pageIndex--;
		}
		// If rows are already shown, the list is kept and a toast reports the failure. If there
		// are none, the empty-state panel shows the message.
		if (fragment.pendingOrders.size() > 0) {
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
			Log.d("MyOrderFragment3","returnCode==="+returnCode);
		} catch (Exception e) {
			e.printStackTrace();
			fragment.noDataLayout.setVisibility(View.VISIBLE);
			fragment.noDataText.setText("数据解析失败");
		}
		// Any other code leaves the list and the panel as loadOrders left them. A body that is not
		// JSON or has no returnCode has already shown 数据解析失败 above.
		if (returnCode != null && returnCode.equals("100")) {
			fragment.parseOrders(content);
			if (fragment.resultCallback != null) {

				// The count covers every loaded page, because acceptedOrders is cleared only for
				// page 0.
				fragment.resultCallback.onResult(fragment.acceptedOrders.size());
			}
		}
		super.onSuccess(content);
	}
}
