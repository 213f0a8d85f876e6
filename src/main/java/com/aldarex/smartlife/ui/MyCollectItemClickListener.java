/*
 * Opens the detail screen for a tapped saved item, chosen by the item's type string; each branch
 * reads the item at the tapped position from collectList and starts its screen with the push-left
 * animations.
 */
package com.aldarex.smartlife.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.model.CollectItem;
import com.aldarex.smartlife.util.Logger;

class MyCollectItemClickListener  implements OnItemClickListener{

	final MyCollectActivity activity;
	MyCollectItemClickListener(MyCollectActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Types are matched exactly and case-sensitively against "Activity", "Announcement"
			// and "Business"; any other type does nothing, and a null type throws.
			if (((CollectItem) this.activity.collectList.get(arg2)).getType().equals(
					"Activity")) {
				// 发送的时候type和detailtype的意义相反
				Logger.error("sddawdwadas", "asd");
				Bundle bundle = new Bundle();
				bundle.putString("id", ((CollectItem) this.activity.collectList.get(arg2)).getId()
						+ "");
				// For activities the item's detail type travels under the bundle's "type" key.
				bundle.putString("type", ((CollectItem) this.activity.collectList.get(arg2)).getDetailType());
				Logger.error("id", ((CollectItem) this.activity.collectList.get(arg2)).getId() + "");
				activity.settings.startActivityWithBundle(activity,
						CommonActivityDetails.class, bundle);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (((CollectItem) this.activity.collectList.get(arg2)).getType().equals(
					"Announcement")) {
				Logger.error("sd", "asdasdasd");
				// Announcements send only the id, as a string.
				Bundle bundle2 = new Bundle();
				bundle2.putString("id", ((CollectItem) this.activity.collectList.get(arg2)).getId()
						+ "");
				Logger.error("id", ((CollectItem) this.activity.collectList.get(arg2)).getId() + "");
				activity.settings.startActivityWithBundle(activity,
						AnnouDetailActivity.class, bundle2);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (((CollectItem) this.activity.collectList.get(arg2)).getType().equals(
					"Business")) {
				Bundle bundle = new Bundle();
				// Business ids are sent as an int, so a non-numeric id throws
				// NumberFormatException before any screen starts.
				bundle.putInt("id", Integer.parseInt(((CollectItem) this.activity.collectList.get(arg2)).getId()));
				activity.settings.startActivityWithBundleAnim(activity,
						BusinessServiceDetail.class, bundle, R.anim.push_left_in,
						R.anim.push_left_out);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		}
	
}
