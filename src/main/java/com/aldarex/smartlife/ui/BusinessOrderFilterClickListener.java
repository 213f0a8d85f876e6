package com.aldarex.smartlife.ui;

import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.util.Logger;

class BusinessOrderFilterClickListener implements AdapterView.OnItemClickListener {
	final  BusinessOrder_FinishedOrCanel  orderPage;
	
	BusinessOrderFilterClickListener(BusinessOrder_FinishedOrCanel orderPage) {
		this.orderPage = orderPage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A new filter restarts paging at 0, is kept for refresh and load-more, and sets resetList
		// before requesting page 0 with the filter's code.
		orderPage.pageIndex = 0;
		orderPage.selectedStatus = orderPage.filters.get(position).getCode();
		orderPage.filterPopup.dismiss();
		orderPage.headerView.setText(orderPage.filters.get(position).getMessage());
		orderPage.resetList = true;
		Logger.error("serviceid", orderPage.filters.get(position).getCode() + "");
		orderPage.requestOrders(0, orderPage.filters.get(position).getCode());
		// Restores the window to full opacity once the filter is chosen.
		orderPage.setWindowAlpha(1f);
	}

}
