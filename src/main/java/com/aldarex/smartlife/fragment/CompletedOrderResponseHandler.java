/*
 * Handles the page request made by CompletedOrderFragment.loadOrders. A body with returnCode "100"
 * goes to parseOrders, a network failure shows an error, and onFinish then stops the list
 * indicators and the loading view.
 */
package com.aldarex.smartlife.fragment;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldarex.smartlife.widget.CustomToast;

import org.json.JSONObject;

class CompletedOrderResponseHandler extends AsyncHttpResponseHandler {
	final CompletedOrderFragment fragment;
	CompletedOrderResponseHandler(CompletedOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(Throwable error, String content) {
		// A failed load-more goes back one page, so the next pull asks for the same page again.
		if (fragment.pageIndex > 0) {
			fragment.pageIndex--;
		}
		
		// If rows are already shown, the failure appears as a toast; if there are none, it appears
		// in the empty layout.
		if(fragment.orders.size() > 0){
			fragment.listView.setVisibility(View.VISIBLE);
			CustomToast.showToast(fragment.getActivity(), "网络加载失败");
		}else {
			fragment.emptyLayout.setVisibility(View.VISIBLE);
			fragment.emptyText.setText("网络加载失败");
		}
		
		super.onFailure(error, content);
	}
	
	@Override
	public void onFinish() {
		fragment.stopRefreshing();
		fragment.dismissLoading();
		super.onFinish();
	}
	
	@Override
	public void onSuccess(String content) {
		// A returnCode other than "100" leaves the list unchanged and shows nothing. A body that
		// is not JSON leaves the list unchanged too, but shows the parse-error text.
		String returnCode = null;
		try {
			JSONObject contentObject = new JSONObject(content);
			returnCode = contentObject.getString("returnCode");
			
		} catch (Exception e) {
			e.printStackTrace();
			fragment.emptyLayout.setVisibility(View.VISIBLE);
			fragment.emptyText.setText("数据解析失败");
		}
		
		if (returnCode!=null&&returnCode.equals("100")) {
			fragment.parseOrders(content);
		}
		super.onSuccess(content);
	}
	
	
	
}
