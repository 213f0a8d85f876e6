/*
 * Finishes BussinessMyRevenue when the back view it is bound to is clicked.
 */
package com.aldarex.smartlife.ui;

import android.view.View;

class RevenueBackClickListener implements View.OnClickListener {

	final BussinessMyRevenue revenue;
	
	RevenueBackClickListener(BussinessMyRevenue revenue){
		this.revenue = revenue;
	}
	
	@Override
	public void onClick(View arg0) {
		revenue.finish();
	}

}
