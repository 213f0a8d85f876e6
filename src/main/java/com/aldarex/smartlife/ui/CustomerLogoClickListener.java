/*
 * Opens UserPersionActivity for the customer whose logo was tapped, passing the customer id as a
 * string. The type extra is "me" when that id matches the signed-in user's stored id, otherwise
 * "other".
 */
package com.aldarex.smartlife.ui;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

class CustomerLogoClickListener implements View.OnClickListener {
    
    final CustomerListAdapter adapter;

    /**
     * Adapter index captured when the row was bound; it indexes customers directly with no offset.
     */
    private final int position;

    CustomerLogoClickListener(CustomerListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        // The current user's id is read from preferences, using resource strings as the file name
        // and the key; when nothing is stored it is null, which makes the equals check below
        // false.
        String id = PreferenceHelper.getInstance().getString(
                adapter.activity.getApplicationContext(),
                adapter.activity.getResources().getString(R.string.PersionalInfo), 
                adapter.activity.getResources().getString(R.string.share_user_id), null);
        Intent intent = new Intent(adapter.activity, UserPersionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", "" +adapter.activity.customers.get(position).getCustomerId());
        if((adapter.activity.customers.get(position).getCustomerId()+"").equals(id)){
            intent.putExtra("type", "me");
        }else {
            intent.putExtra("type", "other");
        }
        adapter.activity.startActivity(intent);
        
    }

}
