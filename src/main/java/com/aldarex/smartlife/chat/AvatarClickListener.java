/*
 * Opens the sender's profile when a chat avatar is tapped. ChatAdapter creates one listener per
 * bound row and passes in that row's position. On click it compares the url of the message at that
 * position with the logged-in user id from preferences, then starts UserPersionActivity with type
 * me or other.
 */
package com.aldarex.smartlife.chat;

import android.content.Intent;
import android.view.View;

import com.aldarex.smartlife.R;
import com.aldarex.smartlife.fragment.UserPersionActivity;
import com.aldarex.smartlife.util.PreferenceHelper;

class AvatarClickListener implements View.OnClickListener {

	private final int position;
	final ChatAdapter adapter;
	
	
	AvatarClickListener(final ChatAdapter chatAdapter,final int flag)
	{
		adapter = chatAdapter;
		position = flag;
	}
	
	
	
	@Override
	public void onClick(View v) {
		// 报名用户id
		String loginId = PreferenceHelper.getInstance().getString(adapter.context,
				adapter.context.getResources().getString(R.string.PersionalInfo),
				adapter.context.getResources().getString(R.string.share_user_id), null);
		
		Intent persionIntent=new Intent(adapter.context,UserPersionActivity.class);	
		persionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		persionIntent.putExtra("id", ((ChatMessage) adapter.messages.get(position)).url);
		// A null loginId never equals the url, so the profile opens with type other.
		if(((ChatMessage) adapter.messages.get(position)).url.equals(loginId)){
			persionIntent.putExtra("type", "me");
		}else{
			persionIntent.putExtra("type", "other");
		}
		adapter.context.startActivity(persionIntent);
		
	}

}
