/*
 * Opens UserPersionActivity for the author of the RecommendItem at a fixed position in the
 * adapter's list. The intent is marked "me" when that author's userId equals the id saved in
 * preferences and "other" otherwise. The adapter's context and items are read at tap time rather
 * than copied when the listener is built.
 */
package com.aldarex.smartlife.adapter;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.model.RecommendItem;
import com.aldarex.smartlife.util.PreferenceHelper;

class RecommendClickListener implements View.OnClickListener {
    final RecommendAdapter outerAdapter;
    private final int position;
    
    RecommendClickListener(RecommendAdapter outerAdapter, int position) {
        this.outerAdapter = outerAdapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v) {
        // With a null default, a missing stored id makes the comparison fail, so "other" is sent.
        String share_user_ID = PreferenceHelper.getInstance().getString(outerAdapter.context, outerAdapter.context.getResources().getString(R.string.PersionalInfo), outerAdapter.context.getResources().getString(R.string.share_user_id), null);
        Intent intent = new Intent(outerAdapter.context, UserPersionActivity.class);
        // Needed so startActivity works when the adapter's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", ((RecommendItem) outerAdapter.items.get(position)).userId);
        // userId must not be null, because equals is called on it.
        if (((RecommendItem) outerAdapter.items.get(position)).userId.equals(share_user_ID)) {
            intent.putExtra("type", "me");
        } else {
            intent.putExtra("type", "other");
        }
        outerAdapter.context.startActivity(intent);
    }
}
