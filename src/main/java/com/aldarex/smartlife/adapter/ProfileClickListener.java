/*
 * Opens UserPersionActivity for the author of an AnnouncementAdapter item, passing the author's id
 * and a "type" extra of "me" or "other". The stored user id is read from PreferenceHelper at tap
 * time, so a change to it is seen without rebuilding the listener.
 */
package com.aldarex.smartlife.adapter;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.model.ActivityItem;
import com.aldarex.smartlife.util.PreferenceHelper;

/**
 * Opens the profile of the author of the item at position in owner.items. items must hold
 * ActivityItem.
 */
class ProfileClickListener implements android.view.View.OnClickListener {
    final AnnouncementAdapter owner;
    /**
     * Fixed when the listener is created. If owner.items changes afterwards, a tap opens whichever
     * item now sits at this index, or throws if the list has shrunk below it.
     */
    private final int position;
    
    ProfileClickListener(AnnouncementAdapter owner, int index) {
        this.owner = owner;
        this.position = index;
    }
    
    @Override
    public void onClick(View view) {
        // With a null default, a missing stored id makes the equals check below false, so the type
        // is "other".
        String share_user_ID = PreferenceHelper.getInstance().getString(owner.context, owner.context.getResources().getString(R.string.PersionalInfo), owner.context.getResources().getString(R.string.share_user_id), null);
        Intent intent = new Intent(owner.context, UserPersionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", ((ActivityItem) owner.items.get(position)).userId);
        // userId must be non-null, because equals is called on it.
        if (((ActivityItem) owner.items.get(position)).userId.equals(share_user_ID)) {
            intent.putExtra("type", "me");
        } else {
            intent.putExtra("type", "other");
        }
        owner.context.startActivity(intent);
    }
}
