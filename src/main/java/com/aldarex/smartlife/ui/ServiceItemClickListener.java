/*
 * Opens BusinessServiceDetail for the tapped service row with a slide-left transition. The
 * Bundle's "id" holds the item's getType() value, not its position, and positions index items with
 * no offset.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.aldarex.smartlife.R;

class ServiceItemClickListener implements AdapterView.OnItemClickListener {

	final BusinessServiceManagement management;
	
	ServiceItemClickListener(BusinessServiceManagement management){
		this.management = management;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", management.items.get(arg2).getType());
		management.settings.startActivityWithBundleAnim(management, BusinessServiceDetail.class,bundle,R.anim.push_left_in,
				R.anim.push_left_out);
	}

}
