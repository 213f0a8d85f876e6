/*
 * Opens the profile screen for the author of an evaluation row. It marks the profile as the
 * viewer's own when the row's user id matches the id stored in preferences.
 */
package com.aldarex.smartlife.adapter;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

class EvaluationClickListener implements View.OnClickListener {
    private final int position;
    final EvaluationListAdapter adapter;

    EvaluationClickListener(EvaluationListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String id = PreferenceHelper.getInstance().
                getString(adapter.context, adapter.context.getResources().getString(R.string.PersionalInfo),
                        adapter.context.getResources().getString(R.string.share_user_id), null);//获取当前用户id

        Intent intent = new Intent(adapter.context, UserPersionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the adapter's Context even when that
        // Context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", adapter.items.get(position).getUserId());

        // equals is called on the row's user id, so a null stored id simply yields "other".
        if (adapter.items.get(position).getUserId().equals(id)) {
            intent.putExtra("type", "me");
        } else {
            intent.putExtra("type", "other");
        }
        adapter.context.startActivity(intent);

    }


}
