/*
 * On a "pjRefresh" broadcast, shows loading and posts myAppraiseUrl again through a new ApiClient
 * carrying the screen's credential header. The reply goes to PjRefreshResponseHandler, which
 * reaches BusinessServicePJ through this receiver.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.ApiClient;

class PjRefreshReceiver extends BroadcastReceiver {

	final BusinessServicePJ servicePj;
	
	PjRefreshReceiver(BusinessServicePJ pj){
		this.servicePj = pj;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		if(arg1.getAction().equals("pjRefresh"))
        {
			servicePj.showLoading("正在加载");
         	ApiClient client = new ApiClient();
         	client.addHeader(servicePj.credentialType, servicePj.credentialValue);
         	client.post(servicePj.myAppraiseUrl, new PjRefreshResponseHandler(PjRefreshReceiver.this));
        }
	}
}
