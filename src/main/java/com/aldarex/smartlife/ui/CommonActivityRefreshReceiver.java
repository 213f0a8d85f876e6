/*
 * Calls refreshFromCode on the owning CommonActivity to reload it when a broadcast with the action
 * "refresh" or "refreshAll" arrives, and ignores every other action.
 */
package com.aldarex.smartlife.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldarex.smartlife.util.Logger;

class CommonActivityRefreshReceiver extends BroadcastReceiver {

	final CommonActivity activity;
	
	CommonActivityRefreshReceiver(CommonActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		// Both "refresh" and "refreshAll" trigger refreshFromCode.
		if(arg1.getAction().equals("refresh") || arg1.getAction().equals("refreshAll"))
        {
			Logger.error("周围活动刷新", "```");
			activity.refreshFromCode(); 
        }
	}

}
