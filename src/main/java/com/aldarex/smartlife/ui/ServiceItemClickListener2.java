/*
 * Opens the profile of the business at a fixed list position when its logo is tapped, marking it
 * "me" when it matches the stored user id.
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.model.ItemDetail;
import com.aldarex.smartlife.util.PreferenceHelper;

class ServiceItemClickListener2 implements OnClickListener{

	final ServiceListAdapter adapter;
	ServiceItemClickListener2(ServiceListAdapter adapter,int p){
		this.adapter = adapter;
		// The position is captured when the row is bound, so the click reads businessList at that
		// index even if the list changes later.
		this.position=p;
	}
	
	private final int position;
	
	@Override
	public void onClick(View view) {
		String id = PreferenceHelper.getInstance().getString(
				adapter.activity.getApplicationContext(),
				adapter.activity.getResources().getString(R.string.PersionalInfo),
				adapter.activity.getResources().getString(R.string.share_user_id), null);

		Intent intent = new Intent(
				adapter.activity,
				UserPersionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", ((ItemDetail) adapter.activity.businessList.get(position))
				.level+"");
		// The item's level is sent as the "id" and compared as a string with the stored user id;
		// with no stored id the type is always "other".
		if(id!=null&&id.equals(((ItemDetail) adapter.activity.businessList.get(position)).level+"")){
			intent.putExtra("type", "me");
		}
		else{
			intent.putExtra("type", "other");
		}
		
		adapter.activity.startActivity(intent);
		
	}
	
}
