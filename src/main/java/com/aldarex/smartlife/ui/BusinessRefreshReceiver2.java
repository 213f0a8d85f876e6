package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The action check below has an empty body, so every broadcast received reaches
 * loadServiceList.
 */
class BusinessRefreshReceiver2 extends BroadcastReceiver {

	final BusinessServiceManagement management;
	
	BusinessRefreshReceiver2(BusinessServiceManagement management){
		this.management = management;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		if(arg1.getAction().equals("refreshBusiness"))
		{
		}
		management.loadServiceList();
	}
}
