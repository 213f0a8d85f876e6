/*
 * On a "servicedetailRefresh" broadcast, asks BusinessServiceDetail to request its details again
 * and shows a loading message. Other actions are ignored.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DetailRefreshReceiver extends BroadcastReceiver {

	final BusinessServiceDetail detail;
	
	DetailRefreshReceiver(BusinessServiceDetail detail){
		this.detail = detail;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		if(arg1.getAction().equals("servicedetailRefresh"))
        {
			detail.requestServiceDetail(); 
			detail.showLoading("正在加载...");
        }
	}
}
