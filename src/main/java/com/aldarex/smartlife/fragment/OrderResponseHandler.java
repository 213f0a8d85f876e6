/*
 * Handles the pending-orders response that loadOrders posts. Before posting, loadOrders hid both
 * the list and the no-data layout and showed the progress bar; these callbacks decide which view
 * to show again.
 */
package com.aldarex.smartlife.fragment;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class OrderResponseHandler extends AsyncHttpResponseHandler {
	final PendingOrderFragment fragment;
	
	OrderResponseHandler(PendingOrderFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(Throwable error, String content) {
		// If groups from an earlier load exist, the old list is shown again with a toast. If there
		// are none, the failure text goes into the no-data layout.
		if (fragment.groups.size() > 0) {
			fragment.pullToRefreshList.setVisibility(View.VISIBLE);
			CustomToast.showToast(fragment.getActivity(), "网络加载失败");
		} else {
			fragment.noDataLayout.setVisibility(View.VISIBLE);
			fragment.noDataText.setText("网络加载失败");
		}
		super.onFailure(error, content);
	}
	
	@Override
	public void onFinish() {
		// AsyncHttpResponseHandler calls onFinish after both success and failure, so the progress
		// bar shown by loadOrders is hidden either way.
		fragment.progressBar.setVisibility(View.GONE);
		super.onFinish();
	}
	
	@Override
	public void onSuccess(String data) {
		String returnCode = null;
		try {
			JSONObject obj = new JSONObject(data);
			returnCode = obj.getString("returnCode");
		} catch (Exception ex) {
			ex.printStackTrace();
			fragment.noDataLayout.setVisibility(View.VISIBLE);
			fragment.noDataText.setText("数据解析失败");
		}
		// Only returnCode "100" leads to parsing. Any other code leaves the list and the no-data
		// layout hidden, as loadOrders left them. The callback receives the number of groups,
		// because childrenByGroup has one entry per group.
		if (returnCode != null && returnCode.equals("100")) {
			fragment.parsePendingOrders(data);
			if (fragment.resultCallback != null) {
				fragment.resultCallback.onResult(fragment.childrenByGroup.size());
			}
		}
		super.onSuccess(data);
	}
}
