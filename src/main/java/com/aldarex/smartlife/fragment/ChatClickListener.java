/*
 * On a click, opens ChatActivity for the profile shown in UserPersionActivity when hasUserCookie
 * is true, passing imClientId, the displayed name and logoUrl as extras. Otherwise appConfig
 * starts LoginActivity with bottom-push animations.
 */
package com.aldarex.smartlife.fragment;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.chat.ChatActivity;
import com.aldarex.smartlife.ui.LoginActivity;

class ChatClickListener implements View.OnClickListener {

    final UserPersionActivity activity;

    ChatClickListener(final UserPersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasUserCookie()) {
            Intent chatIntent = new Intent(activity,
                    ChatActivity.class);
            chatIntent.putExtra("imClientId",
                    activity.imClientId);
            // The "realnames" extra is the CharSequence currently shown in nameText.
            chatIntent.putExtra("realnames",
                    activity.nameText.getText());
            chatIntent.putExtra("logo", activity.logoUrl);
            activity.startActivity(chatIntent);
            activity.overridePendingTransition(
                    R.anim.push_left_in, R.anim.push_left_out);
        } else {
            // Uses the application context rather than the activity itself.
            activity.appConfig.startNewTaskActivity(activity.getApplicationContext(),
                    LoginActivity.class, R.anim.push_bottom_in,
                    R.anim.push_bottom_out);
        }
    }
}
