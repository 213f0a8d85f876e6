/*
 * Order-history tab with two buttons: one opens the cancelled-order list and the other the
 * finished-order list, each through its own listener. The view is inflated once per instance and
 * returned again on later onCreateView calls.
 */
package com.aldarex.smartlife.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aldarex.smartlife.R;

/**
 * 历史订单：
 * 
 */
@SuppressLint("ValidFragment")
public class BusinessOrderHistoryFragment extends BaseFragment {

	private View view;

	private RelativeLayout cancelButton, finishButton;
	private String url;
	private String title;

	public BusinessOrderHistoryFragment() {
	}

	/**
	 * Stores the title and url given by the caller.
	 */
	public BusinessOrderHistoryFragment(String title, String url) {
		this.title = title;
		this.url = url;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view and its listeners are built only on the first call. Later calls reuse the same
		// view.
		if (view == null) {
			view = inflater.inflate(R.layout.business_order_history, null);
			cancelButton = (RelativeLayout) view
					.findViewById(R.id.business_order_history_cancel);

			finishButton = (RelativeLayout) view
					.findViewById(R.id.business_order_history_finish);

			
			cancelButton.setOnClickListener(new CancelOrderClickListener(this));

			finishButton.setOnClickListener(new FinishedOrderClickListener(this));

		}

		// A reused view may still sit in its previous container. Detaching it first avoids the
		// framework's error when a child that already has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

}
